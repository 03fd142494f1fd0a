/*
 * Serializable holder for one batch purchase entry, filled field by field by
 * ContentProductInfoParser.
 */
package com.obletec.bplusc.presenter.parser;

import java.io.Serializable;

public class BatchProductInfo implements Serializable{
	public String serialCount;
	public String feeDescription;
	public String chargeDesc;
	public int feeType;
}
