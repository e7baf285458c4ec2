/*
 * Runnable that reports a failed purchase acknowledgement with the exception it holds, then calls
 * a on the handler's b field with t.l.
 */
package c.a.a.a;

public final class z implements Runnable {
    public final b0 c_4;
    public final Exception b;

    public z(b0 handler, Exception error) {
        c_4 = handler;
        b = error;
    }

    @Override
    public final void run() {
        String text = String.valueOf(b);
        // The capacity is the text length plus 32, which is exactly the prefix's length; a null
        // exception prints as "null".
        int length = text.length();
        c.d.b.a.e.e.a.b("BillingClient",
                new StringBuilder(length + 32).append("Error acknowledge purchase; ex: ").append(text).toString());
        c_4.b.a(t.l);
    }
}
