// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// The accessors of Setting, as Realm's generated proxy interface declares them.
package io.realm;

public interface com_solvolia_ndsble_model_SettingRealmProxyInterface {
    String realmGet$type();
    String realmGet$val1();
    String realmGet$val2();
    String realmGet$val3();
    String realmGet$val4();

    void realmSet$type(String type);
    void realmSet$val1(String val1);
    void realmSet$val2(String val2);
    void realmSet$val3(String val3);
    void realmSet$val4(String val4);
}
