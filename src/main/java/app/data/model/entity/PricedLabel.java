package app.data.model.entity;

public class PricedLabel {

    public int idReason = -1;
    public String descriptionReason;
    public int idImage = -1;
    public double amount = 0;

    /**
     * The amount is printed first with two decimals, e.g. 7.5 for Food gives "7.50  Food".
     */
    @Override
    public String toString() {
        String total = String.format("%.02f", amount);
        String text = "  " + descriptionReason;
        return total + text;
    }
}
