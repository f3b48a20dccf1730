// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// The accessors of Device, as Realm's generated proxy interface declares them.
package io.realm;

public interface com_solvolia_ndsble_model_DeviceRealmProxyInterface {
    int realmGet$stid();
    String realmGet$indirizzo();
    String realmGet$sottoIndirizzo();
    String realmGet$iad();
    String realmGet$model();
    int realmGet$firmwareVersion();
    int realmGet$firmwareRelease();
    int realmGet$graphicVersion();
    int realmGet$graphicRelease();
    boolean realmGet$hasGraphic();
    Boolean realmGet$connectedAt();
    int realmGet$counter();
    String realmGet$identificativo();
    RealmList<com.solvolia.ndsble.model.DataType> realmGet$dataTypes();

    void realmSet$stid(int stid);
    void realmSet$indirizzo(String indirizzo);
    void realmSet$sottoIndirizzo(String sottoIndirizzo);
    void realmSet$iad(String iad);
    void realmSet$model(String model);
    void realmSet$firmwareVersion(int firmwareVersion);
    void realmSet$firmwareRelease(int firmwareRelease);
    void realmSet$graphicVersion(int graphicVersion);
    void realmSet$graphicRelease(int graphicRelease);
    void realmSet$hasGraphic(boolean hasGraphic);
    void realmSet$connectedAt(Boolean connectedAt);
    void realmSet$counter(int counter);
    void realmSet$identificativo(String identificativo);
    void realmSet$dataTypes(RealmList<com.solvolia.ndsble.model.DataType> dataTypes);
}
