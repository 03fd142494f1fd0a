package com.obletec.bplusc.httpservice.netstate;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;

/**
 * The mobile operator of the SIM, from the IMSI's network code.
 */
class OperatorHelper
{
    private static OperatorHelper instance;

    static synchronized OperatorHelper getInstance()
    {
        if (instance == null)
        {
            instance = new OperatorHelper();
        }
        return instance;
    }

    /**
     * 1 for 46000/46002/46007, 2 for 46001, 3 for 46003, else 0. A null imsi means the SIM's.
     */
    int getOperatorType(String imsi)
    {
        if (imsi == null)
        {
            // This is still null when the IMSI cannot be read, which gives 0.
            imsi = HttpServiceManager.getInstance().getImsi();
        }
        if (imsi == null)
        {
            return 0;
        }
        // Only the first five digits are compared; a shorter string gives 0.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
        {
            return 1;
        }
        if (imsi.startsWith("46001"))
        {
            return 2;
        }
        return imsi.startsWith("46003") ? 3 : 0;
    }
}
