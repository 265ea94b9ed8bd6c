/*
 * Bmob user account type that adds nothing to BmobUser's own fields or behaviour.
 */
package com.fenrelor.deerpuzzle.databaseTable;

import cn.bmob.v3.BmobUser;

public class GameUser extends BmobUser {
}
