package app.data.model.entity;

public class PricedLabel {

    public int position = -1;
    public String label;
    public int count = -1;
    public double amount = 0;

    /**
     * The amount is printed first with two decimals, e.g. 7.5 gives "7.50  label".
     */
    @Override
    public String toString() {
        String total = String.format("%.02f", amount);
        String text = "  " + label;
        return total + text;
    }
}
