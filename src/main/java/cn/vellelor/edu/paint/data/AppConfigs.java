/*
 * Public static arrays that any code can overwrite at run time. An index means the same thing in
 * all four arrays, so index 1 is the one-year price in each. The private constructor prevents
 * instances.
 */
package cn.vellelor.edu.paint.data;

/**
 * VIP prices shown on the purchase page, in the order permanent, one year, one month. The offer
 * prices belong to the discounted products (vip_perament_1999, vip_one_year_1299,
 * vip_one_month_600). The currency sign is the first character, or the last one in the suffix
 * arrays.
 */
public class AppConfigs {
    public static String[] offerPrices = {"¥19.99", "¥12.99", "¥6.00"};
    public static String[] originPrices = {"¥39.99", "¥25.99", "¥12.00"};
    public static String[] suffixOfferPrices = {"19.99€", "12.99€", "6.00€"};
    public static String[] suffixOriginPrices = {"39.99€", "25.99€", "12.00€"};

    private AppConfigs() {
    }
}
