package com.elverex.app.net.model;

import com.elverex.app.net.model.base.Pic;

/**
 * A picture inside an AuthArray group; type "6" is a contract, "5" a payment voucher.
 */
public class AuthArrayPic extends Pic {
}
