/*
 * Callback through which a list row reports which doctor item was tapped.
 */
package com.norrivia.medassn.pages.search;

import com.norrivia.medassn.entities.home.InformationListEntity;

public interface IDoctorListCallBack {
    void clickDoctor(InformationListEntity doctorEntity);
}
