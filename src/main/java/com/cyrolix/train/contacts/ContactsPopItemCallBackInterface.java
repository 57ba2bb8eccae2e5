/*
 * Callbacks a contacts pop-up uses to report which class or city entry was tapped.
 */
package com.cyrolix.train.contacts;

import com.cyrolix.train.lord.model.DicModel;

public interface ContactsPopItemCallBackInterface {
	
	
	void clickItemFromClass(DicModel cls);
	void clickItemFromCity(DicModel city);

}
