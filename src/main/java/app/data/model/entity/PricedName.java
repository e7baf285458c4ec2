package app.data.model.entity;

public class PricedName {

    public int idFormPayment = -1;
    public String descriptionFormPayment;
    public int idImage = -1;
    public double amount = 0;

    /**
     * The amount is printed first with two decimals, e.g. 7.5 in Cash gives "7.50  Cash".
     */
    @Override
    public String toString() {
        String total = String.format("%.02f", amount);
        String text = "  " + descriptionFormPayment;
        return total + text;
    }
}
