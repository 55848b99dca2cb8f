/*
 * Adds one optional TablePicEntity, a locally stored picture row, to BaseEntity. NetData inherits
 * it, so a network record can also carry local data.
 */
package com.lanlevan.sphere.entity.mine;

import com.lanlevan.sphere.entity.BaseEntity;
import com.lanlevan.sphere.entity.picinfo.TablePicEntity;

public class localData extends BaseEntity {

	private TablePicEntity localtablePicEntity;

	public TablePicEntity getlocaltablePicEntity() {
		return localtablePicEntity;
	}

	public void setlocaltablePicEntity(TablePicEntity localtablePicEntity) {
		this.localtablePicEntity = localtablePicEntity;
	}

}
