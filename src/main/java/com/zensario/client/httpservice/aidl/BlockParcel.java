package com.zensario.client.httpservice.aidl;

/**
 * Parsed block data that may travel with a result; the native service sends none.
 */
public class BlockParcel
{
}
