// Stand-in for the payment service behind the app's paid value-added offers (billing is not
// rebuilt). Every purchase answers unpaid: no money moves and nothing is granted. Only a test may
// set it to paid, from test code (the private field below).
package billing;

import android.content.Context;

public class BillingAgent {
    private static boolean paid = false;

    /** Asks the user to pay for the product; true only when the payment went through. */
    public static boolean pay(Context context, String product) {
        return paid;
    }
}
