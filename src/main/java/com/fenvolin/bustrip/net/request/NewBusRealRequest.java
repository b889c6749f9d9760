/*
 * Request body carrying a line id and a stop number as strings.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class NewBusRealRequest extends CommonRequestBody {

        /**
         * Package-private, so classes in this package can also set these fields directly.
         */
        String lineId;
        String stopNo;

        public String getLineId() {
            return lineId;
        }
        public String getStopNo() {
            return stopNo;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }
        public void setStopNo(String stopNo) {
            this.stopNo = stopNo;
        }
}
