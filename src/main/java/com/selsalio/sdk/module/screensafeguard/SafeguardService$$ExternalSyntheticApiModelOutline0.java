package com.selsalio.sdk.module.screensafeguard;

/**
 * Declares no members, so it carries no state or behavior.
 */
public final class SafeguardService$$ExternalSyntheticApiModelOutline0 {
}
