package com.obletec.bplusc.contacts;

/**
 * 选择联系人电话(早期系统的入口，做法与 PickContactsNew20 相同)。
 */
public class PickContactsNew extends PickContactsNew20
{
}
