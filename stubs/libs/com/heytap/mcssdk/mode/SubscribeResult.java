/*
 * Part of the OPPO (HeyTap) push stand-in (com.heytap.mcssdk, not served here): one alias, account or tag
 * of a subscription answer (the app reads none of its fields).
 */
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
