package go.ipig.gojni;

public final class R {
    private R() {}
}
