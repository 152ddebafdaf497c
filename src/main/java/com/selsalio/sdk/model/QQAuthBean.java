package com.selsalio.sdk.model;

public class QQAuthBean {
}
