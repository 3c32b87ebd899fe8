package es.quavoria.murcia;

public final class BuildConfig {

    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
