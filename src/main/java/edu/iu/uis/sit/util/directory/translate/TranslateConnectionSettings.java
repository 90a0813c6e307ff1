package edu.iu.uis.sit.util.directory.translate;

/**
 * Where and how to connect to the people directory: the application account, the url, and the
 * class name of the TranslateConnection to connect with.
 */
public class TranslateConnectionSettings {

    private String username;
    private String password;
    private String url;
    private String className;

    public TranslateConnectionSettings(String username, String password, String url, String className) {
        this.username = username;
        this.password = password;
        this.url = url;
        this.className = className;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUrl() {
        return url;
    }

    public String getClassName() {
        return className;
    }
}
