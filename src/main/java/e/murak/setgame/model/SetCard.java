package e.murak.setgame.model;

/**
 * One of the 81 cards; cards are told apart by identity, and Gson saves them by these field names.
 */
public class SetCard {
    /**
     * Package-private so code in the model package, tests included, can read the fields directly.
     */
    Color color;
    Fill fill;
    Number number;
    Shape shape;

    public SetCard(Color color, Fill fill, Number number, Shape shape) {
        this.color = color;
        this.fill = fill;
        this.number = number;
        this.shape = shape;
    }
}
