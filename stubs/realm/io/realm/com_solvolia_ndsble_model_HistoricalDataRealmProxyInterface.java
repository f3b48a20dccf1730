// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// The accessors of HistoricalData, as Realm's generated proxy interface declares them.
package io.realm;

public interface com_solvolia_ndsble_model_HistoricalDataRealmProxyInterface {
    Integer realmGet$ah();
    String realmGet$date();
    Integer realmGet$duration();
    Integer realmGet$iMax();
    String realmGet$iad();
    String realmGet$id();
    Integer realmGet$pMax();
    Integer realmGet$stid();
    Integer realmGet$vMax();
    Integer realmGet$vMin();
    Integer realmGet$wh();

    void realmSet$ah(Integer ah);
    void realmSet$date(String date);
    void realmSet$duration(Integer duration);
    void realmSet$iMax(Integer iMax);
    void realmSet$iad(String iad);
    void realmSet$id(String id);
    void realmSet$pMax(Integer pMax);
    void realmSet$stid(Integer stid);
    void realmSet$vMax(Integer vMax);
    void realmSet$vMin(Integer vMin);
    void realmSet$wh(Integer wh);
}
