package com.selsalio.sdk.model;

public class RecordSmartLogBean {
}
