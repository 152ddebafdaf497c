package com.selsalio.sdk.model;

public class PollQrCode2CloudTaskRet {
}
