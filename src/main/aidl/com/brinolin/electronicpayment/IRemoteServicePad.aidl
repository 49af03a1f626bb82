package com.brinolin.electronicpayment;

interface IRemoteServicePad {
    int getPid();
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    String pay(String payInfo);
    void stop(String result);
}
