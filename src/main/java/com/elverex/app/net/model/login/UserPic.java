package com.elverex.app.net.model.login;

import com.elverex.app.net.model.base.Pic;

/**
 * The profile's picture; Serializable through Pic so the profile can be cached.
 */
public class UserPic extends Pic {
}
