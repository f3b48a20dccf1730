// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// The accessors of Notification, as Realm's generated proxy interface declares them.
package io.realm;

public interface com_solvolia_ndsble_model_NotificationRealmProxyInterface {
    String realmGet$address();
    String realmGet$code();
    String realmGet$created_at();
    String realmGet$href();
    String realmGet$id();
    String realmGet$identificativo();
    int realmGet$index();
    String realmGet$message();
    Boolean realmGet$read();
    String realmGet$sender();
    String realmGet$title();
    String realmGet$type();
    String realmGet$user_id();

    void realmSet$address(String address);
    void realmSet$code(String code);
    void realmSet$created_at(String created_at);
    void realmSet$href(String href);
    void realmSet$id(String id);
    void realmSet$identificativo(String identificativo);
    void realmSet$index(int index);
    void realmSet$message(String message);
    void realmSet$read(Boolean read);
    void realmSet$sender(String sender);
    void realmSet$title(String title);
    void realmSet$type(String type);
    void realmSet$user_id(String user_id);
}
