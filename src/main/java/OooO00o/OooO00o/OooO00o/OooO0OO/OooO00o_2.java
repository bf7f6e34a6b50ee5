/*
 * Both methods share one name, so the implementation called is chosen by argument type.
 */
package OooO00o.OooO00o.OooO00o.OooO0OO;

// The request callback: the exception of a failed request, or the answer's text.
public interface OooO00o_2 {
    void OooO00o(Exception exception);

    void OooO00o(String answer);
}
