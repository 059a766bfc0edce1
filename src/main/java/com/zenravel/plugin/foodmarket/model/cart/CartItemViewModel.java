/*
 * Turns the raw cart lines returned by the API into display models, one per parent line, keyed by
 * the parent's item id. generateViewModels groups each parent with the child lines that follow it,
 * loads the title and subtitle style settings into shared static fields, then builds each model in
 * map order and gives it a sort number. The constructor reads the first line of a group as the
 * main item and every later line as a supplement line. From these it builds a plain text detail, a
 * styled detail and a sub amount that adds the charged supplements. getContentByFieldId then hands
 * these values to the view by configured field id.
 */
package com.zenravel.plugin.foodmarket.model.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.AbstractEntity;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.commons.Vocabulary;
import com.zenravel.plugin.foodmarket.utils.CustomTypefaceSpan;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;
import com.zenravel.plugin.foodmarket.utils.SetLineOverlap;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CartItemViewModel extends AbstractEntity {

    private static final String TAG = CartItemViewModel.class.getName();
    /**
     * Style values shared by all instances; they keep these defaults until loadSettings runs, and
     * every span helper reads them while a model is being constructed.
     */
    private static String titleFontName = "";
    private static String titleColorHex = "";
    private static double titleFontSize = 14;

    private static String subTitleFontName = "";
    private static String subTitleColorHex = "";
    private static double subTitleFontSize = 14;

    /**
     * Values served by getContentByFieldId; for an empty group the string fields are empty while
     * the styled detail and sub amount stay null.
     */
    private String mId;
    private String mTitle;
    private String mDetail;
    private String mQuantity;
    private String mPrice;
    private SpannableStringBuilder mAttributtedDetail;
    private String mSubAmountFormatted;


    /**
     * items is one group: index 0 is the main line and the rest are its supplement lines in API
     * order, as generateViewModels builds it.
     */
    public CartItemViewModel(Context context, ArrayList<ApiCartItem> items) {
        if (items == null || items.isEmpty()) {
            mId = "";
            mTitle = "";
            mDetail = "";
            mQuantity = "";
            mPrice = "";
            return;
        }

        // When the product or total is missing, mTitle or mPrice stays null and only a log entry
        // is written; the build carries on.
        ApiCartItem item = items.get(0);
        ArrayList<Vocabulary> vocabularies;
        mId = String.valueOf(item.getItemId());

        Product product = item.getCommerceProduct();

        if (product != null) {
            mTitle = product.getTitle();
        } else {
            Log.e(TAG, "CartItemViewModel: commerceProduct == null ...");
        }

        Price total = item.getCommerceTotal();
        // subTotal is in hundredths, since getSubAmount divides by 100; it starts from the main
        // line's total amount and grows with each charged supplement.
        long subTotal = 0;

        if (total != null) {
            mPrice = total.getFormatted();
            subTotal = total.getAmount();
        } else {
            Log.e(TAG, "CartItemViewModel: commerceTotal == null ...");
        }

        mQuantity = String.valueOf(item.getQuantity());

        String detail = "";
        SpannableStringBuilder span = new SpannableStringBuilder("");

        String LineBreak = "\n";
        String label = (item.getLabel() == null ? "" : item.getLabel());
        // The comparison below ignores case, so a label "burger" beside the product title "Burger"
        // is not shown twice.
        String title = (product == null || product.getTitle() == null ? "" : product.getTitle());
        // add itemLabel only if label is set and different from product title
        if (!label.isEmpty() && !label.toLowerCase().equals(title.toLowerCase())) {
            span.append(getTitleSpannable(context, label + LineBreak));
            detail = String.format("%s%s" + LineBreak, detail, label);
        }

        // Each reference of the main line becomes one title-styled line in the styled detail and
        // one line in the plain detail.
        if ((vocabularies = item.getReferences()) != null && !vocabularies.isEmpty()) {
            for (Vocabulary vocabulary : vocabularies) {
                String opt = vocabulary.getName();
                span.append(getTitleSpannable(context, opt + LineBreak));
                detail = String.format("%s%s" + LineBreak, detail, opt);
            }
        }


        // Each later line adds its product title, then its options indented by three tabs; a line
        // without a product is skipped entirely, options included.
        if (items.size() > 1) {
            for (int i = 1; i < items.size(); i++) {
                ApiCartItem subItem = items.get(i);
                product = subItem.getCommerceProduct();
                if (product == null) {
                    Log.e(TAG, "CartItemViewModel: product == null ...");
                    continue;
                }
                String productTitle = product.getTitle();

                ArrayList<Vocabulary> options = subItem.getReferences();
                span.append(getTitleSpannable(context, productTitle + LineBreak));
                detail = String.format("%s%s" + LineBreak, detail, productTitle);
                if (options != null && !options.isEmpty()) {

                    for (Vocabulary opt : options) {
                        String price = null;
                        String option = "\t\t\t" + opt.getName();
                        String desc;
                        Price priceObj;
                        long unitPrice = 0L;

                        // With no unit price, unitPrice stays 0, so the else branch is taken and
                        // priceObj is not read while null.
                        if ((priceObj = subItem.getCommerceUnitPrice()) == null) {
                            Log.e(TAG, "CartItemViewModel: commerceUnitPrice == null");
                        } else {
                            unitPrice = priceObj.getAmount();
                        }

                        boolean isOfered = subItem.isPriceIncluded();
                        // Example: unit price 150, main quantity 2, price not included: the option
                        // shows "+" and the formatted price on its own line, and subTotal gains
                        // 300.
                        if (!isOfered && unitPrice > 0) {
                            price = "+" + priceObj.getFormatted();
                            desc = option + "\n " + price + "\n";
                            // supplement price is counted per quantity of the main item
                            subTotal += (unitPrice * item.getQuantity());
                        } else
                            desc = option + "\n";

                        // A charged option gets the two-part left and right layout; a free or
                        // included option becomes a single subtitle-styled block.
                        if (price != null) {
                            span.append(getLeftRightSpannable(context, option, price));
                            span.append(LineBreak);
                        } else {
                            span.append(getSubTitleSpannable(context, desc));
                        }

                        detail = String.format("%s%s", detail, desc);
                    }
                    // A blank line follows the options of each supplement line, only when it had
                    // options.
                    span.append(LineBreak);
                    detail = String.format("%s", detail + "\n");

                }
            }
        }
        mAttributtedDetail = span;
        mDetail = detail;
        mSubAmountFormatted = getSubAmount(subTotal);
    }

    /**
     * Called by generateViewModels before any model is built, because the constructor's span
     * helpers read these static fields.
     */
    private static void loadSettings() {
        // Title Style Configuration
        titleFontName = ParserHelper.getFieldForStringSettings("cart_title_font_name");
        titleColorHex = ParserHelper.getFieldForStringSettings("cart_title_color_hex");
        titleFontSize = ParserHelper.getFieldForDoubleSettings("cart_title_font_size");

        // SubTitle Style Configuration
        subTitleFontName = ParserHelper.getFieldForStringSettings("cart_subtitle_font_name");
        subTitleColorHex = ParserHelper.getFieldForStringSettings("cart_subtitle_color_hex");
        subTitleFontSize = ParserHelper.getFieldForDoubleSettings("cart_subtitle_font_size");
    }

    /**
     * A child seen before any parent finds no list under parent, and Objects.requireNonNull throws
     * NullPointerException. An empty array returns an empty map.
     */
    public static HashMap<String, IEntity> generateViewModels(final Context context, final ApiCartItem[] cartItems) {
        HashMap<String, IEntity> result = new HashMap<>();

        if (cartItems.length > 0) {
            int parent;
            ApiCartItem firstItem = cartItems[0];
            if (firstItem != null) {
                parent = firstItem.getItemId();
            } else {
                parent = 0;
                Log.e(TAG, "generateViewModels: firstItem == null ...");
            }

            // LinkedHashMap keeps parents in the order met. Example: P1, c1, c2, P2 gives {P1:
            // [P1, c1, c2], P2: [P2]}. A parent id seen twice starts a fresh list and drops the
            // earlier group.
            HashMap<Integer, ArrayList<ApiCartItem>> subItems = new LinkedHashMap<>();
            for (ApiCartItem cartItem : cartItems) {
                if (cartItem.isParent()) {
                    parent = cartItem.getItemId();
                    subItems.put(parent, new ArrayList<>());
                    Objects.requireNonNull(subItems.get(parent)).add(cartItem);
                } else {
                    Objects.requireNonNull(subItems.get(parent)).add(cartItem);
                }
            }

            // Sort numbers follow the insertion order of the map, which is the order of the
            // parent items in cartItems.
            int index = 0;

            loadSettings();

            for (Map.Entry item : subItems.entrySet()) {
                int key = (int) item.getKey();
                ArrayList<ApiCartItem> value = (ArrayList<ApiCartItem>) item.getValue();
                // The result is a plain HashMap keyed by parent id, so the display order is
                // carried only by the sort number set here.
                CartItemViewModel viewModel = new CartItemViewModel(context, value);

                String uid = String.valueOf(key);
                viewModel.setSortNum(index);
                result.put(uid, viewModel);
                index++;
            }
        }
        return result;
    }

    /**
     * Example: 1250 hundredths gives 12.5, printed in the French currency format as 12,50 €
     * whatever the device locale.
     */
    private String getSubAmount(long subTotal) {
        Locale frenchLocale = Locale.FRANCE;
        double amount = (double) subTotal;
        return NumberFormat.getCurrencyInstance(frenchLocale).format(amount / 100);
    }

    /**
     * Builds option, line break, space, price; the opposite alignment starts at the line break, so
     * the price sits at the other edge under the option.
     */
    private SpannableString getLeftRightSpannable(Context context, String option, String price) {
        int color = Color.parseColor(subTitleColorHex);
        String text = String.format("%s\n %s", option, price);

        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), option.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new SetLineOverlap(true), 1, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new SetLineOverlap(false), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + subTitleFontName);
            spannable.setSpan(new CustomTypefaceSpan("", font), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) subTitleFontSize, true), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }


    /**
     * Callers always pass text ending in a line break, so the spans cover everything before it; if
     * the font asset fails to load only the typeface span is left out, while colour and size still
     * apply.
     */
    private SpannableString getTitleSpannable(Context context, String text) {
        int color = Color.parseColor(titleColorHex);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) titleFontSize, true), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + titleFontName);
            spannable.setSpan(new CustomTypefaceSpan("", titleFont), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannable;
    }

    /**
     * Same styling as the title helper but with the subtitle settings; desc from the constructor
     * always ends in a line break, which stays unstyled.
     */
    private SpannableString getSubTitleSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        int color = Color.parseColor(subTitleColorHex);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) subTitleFontSize, true), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface subTitleFont = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + subTitleFontName);
            spannable.setSpan(new CustomTypefaceSpan("", subTitleFont), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannable;
    }


    /**
     * Field ids are looked up in the settings on every call and compared in order; an id matching
     * none goes to AbstractEntity.
     */
    @Override
    public Object getContentByFieldId(int fieldId) {
        Object res;

        if (ParserHelper.getFieldForSettings("cart_item_id") == fieldId) {
            res = mId;
        } else if (ParserHelper.getFieldForSettings("cart_item_title") == fieldId) {
            res = mTitle;
        } else if (ParserHelper.getFieldForSettings("cart_item_detail") == fieldId) {
            res = mDetail;
        } else if (ParserHelper.getFieldForSettings("cart_item_quantity") == fieldId) {
            res = mQuantity;
        } else if (ParserHelper.getFieldForSettings("cart_item_price") == fieldId) {
            res = mPrice;
        } else if (ParserHelper.getFieldForSettings("cart_item_attributed_detail") == fieldId) {
            res = mAttributtedDetail;
        } else if (ParserHelper.getFieldForSettings("cart_item_sub_amount_formatted") == fieldId) {
            res = mSubAmountFormatted;
        } else {
            res = super.getContentByFieldId(fieldId);
        }

        return res;
    }

    /**
     * The main line's item id as text, the same value generateViewModels uses as the map key.
     */
    @Override
    public String getUid() {
        return mId;
    }

}
