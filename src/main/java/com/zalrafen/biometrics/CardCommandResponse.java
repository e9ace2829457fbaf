/*
 * Holds the two status bytes, response data and result code of a card command, each stored exactly
 * as passed in.
 */
package com.zalrafen.biometrics;

public class CardCommandResponse
{
    public byte sw1;
    public byte sw2;
    public byte[] data;
    public Biometrics.ResultCode result;

    public CardCommandResponse(byte m_sw1, byte m_sw2, byte[] m_data, Biometrics.ResultCode m_result)
    {
        this.sw1 = m_sw1;
        this.sw2 = m_sw2;
        this.data = m_data;
        this.result = m_result;
    }
}
