// Stand-in for the ad conversion SDK (not served by any registry): prints each conversion it
// would report.
package com.bytedance.ads.convert.event;

public class ConvertReportHelper {

    public static void onEventRegister(String method, boolean success) {
        System.out.println("[Convert] register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        System.out.println("[Convert] purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
