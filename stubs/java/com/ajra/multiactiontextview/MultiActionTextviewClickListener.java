// Stand-in for the multiactiontextview library: the callback of a clickable span.
package com.ajra.multiactiontextview;

public interface MultiActionTextviewClickListener {

	void onTextClick(InputObject inputObject);
}
