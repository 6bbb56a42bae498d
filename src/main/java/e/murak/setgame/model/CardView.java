/*
 * Pairs a card with the ImageView that shows it, and turns a selection kind into visual state on
 * that view. A click marks the view selected and overlays the click drawable, a hint only overlays
 * the hint drawable, and NONE clears both the flag and the overlay.
 */
package e.murak.setgame.model;

import android.content.Context;
import android.widget.ImageView;

import e.murak.setgame.R;

public class CardView {
    private ImageView image;
    private SetCard card;
    private Context context;

    public CardView(ImageView image, SetCard card, Context context) {
        this.image = image;
        this.card = card;
        this.context = context;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public ImageView getImage() {
        return image;
    }

    public void setCard(SetCard card) {
        this.card = card;
    }

    public SetCard getCard() {
        return card;
    }

    public void select(SelectType s) {
        switch (s) {
            case CLICK:
                image.setSelected(true);
                image.setForeground(context.getResources().getDrawable(R.drawable.card_clickselector, null));
                break;

            // A hint leaves the selected flag as it was, so a hinted card that was not clicked
            // still reports isSelected false.
            case HINT:
                image.setForeground(context.getResources().getDrawable(R.drawable.card_hintselector, null));
                break;

            case NONE:
                image.setSelected(false);
                image.setForeground(null);
                break;
        }
    }

    public boolean isSelected() {
        return image.isSelected();
    }
}
