/*
 * Request body for checking a parking fee period, with every value sent as a string.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

public class ParkingFeeCheckRequest {
    public String calcEndDate;
    public String calcStartDate;
    public String chargeId;
    public String houseId;
    public String preinctId;

    public ParkingFeeCheckRequest(ChargeQueryTempPayAddE model){
        calcEndDate = model.CalcEndDate;
        calcStartDate = model.CalcStartDate;
        // The model's standard ID fills chargeId, and the precinct comes from LocalStoreSingleton
        // rather than from the model; String.valueOf turns an unset ID of 0 into "0".
        chargeId = String.valueOf(model.standardId);
        houseId = String.valueOf(model.HouseID);
        preinctId = String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID());
    }
}
