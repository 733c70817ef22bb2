// Stand-in for gomobile's runtime class go.Seq, which no registry serves:
// Ipig's static block calls touch() to load the runtime; ipig.Ipig is plain Java here, so there is nothing to load.
package go;

public abstract class Seq {
    public static void touch() {
    }
}
