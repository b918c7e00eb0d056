/*
 * Declares what the game's activity answers for the engine side: hiding the splash, permission and
 * device queries, login and logout, quitting, uploading role data, payment, and price, endpoint
 * and version lookups. It holds no logic; each implementer decides what the String results
 * contain.
 */
package com.obtato.utils;

/**
 * The calls that Unity makes on the game's activity.
 */
public interface AppInterface {
    void HideSplash();

    void QueryPermissions(String permissions);

    String QueryTelephoneNo();

    String QueryImei();

    String Login(String extra);

    void Logout();

    void TerminateGame();

    void ExitGame();

    /**
     * Takes the role's server, identity, level, VIP and faction details plus two times passed as
     * longs.
     */
    void UploadGameData(int type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String factionId, String factionName, String partyName, long roleCreateTime, long levelUpTime);

    void Pay(String productId, String productName, String productDes, String orderId, String reserved, String serverId, String role, String roleLevel, String vipLevel, String serverName, String notifyUrl, String extension, int count, int currencyType, double amount, String payload);

    int QuerySDKInt();

    int QueryBatteryCapacity();

    String GetEndPoint();

    double GetProductRealPrice(int channel, String productId, double originPrice);

    String QueryVersion();
}
