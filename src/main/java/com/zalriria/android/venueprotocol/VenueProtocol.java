/*
 * Keeps a lazily created, process-wide registry mapping type strings to cell view classes and
 * action classes. cellRegister hands every cell class, plus one fixed card class, to a
 * TangramBuilder inner builder, and parseAction turns a JSON object into a new action instance
 * chosen by its "type" field. destroy empties both maps and drops the singleton so the next
 * getInstance builds and fills a fresh one.
 */
package com.zalriria.android.venueprotocol;

import android.view.View;

import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.CollectAction;
import com.zalriria.android.venueprotocol.action.DrawCouponAction;
import com.zalriria.android.venueprotocol.action.OneKeyAddBagAction;
import com.zalriria.android.venueprotocol.action.ShowTxtDialogAction;
import com.zalriria.android.venueprotocol.action.TakeCouponAction;
import com.zalriria.android.venueprotocol.action.TakeCouponV2Action;
import com.zalriria.android.venueprotocol.card.BtnsContainerCard;
import com.zalriria.android.venueprotocol.view.BannerCardCell;
import com.zalriria.android.venueprotocol.view.CouponCardCell;
import com.zalriria.android.venueprotocol.view.GoodCardCell;
import com.zalriria.android.venueprotocol.view.GoodCardV2Cell;
import com.zalriria.android.venueprotocol.view.ImgAndTxtTitleCell;
import com.zalriria.android.venueprotocol.view.ImgBtnCell;
import com.zalriria.android.venueprotocol.view.ImgCardCell;
import com.zalriria.android.venueprotocol.view.ImgCouponCardCell;
import com.zalriria.android.venueprotocol.view.LoginBtnCell;
import com.zalriria.android.venueprotocol.view.ShopCardCell;
import com.zalriria.android.venueprotocol.view.TitleRowCell;
import com.zalriria.android.venueprotocol.view.TwoRowFiveColumnViewCell;
import com.zalriria.android.venueprotocol.view.TxtBtnCell;
import com.zalriria.tvtangram.tangram.TangramBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VenueProtocol {

	public final static String CELL_shop_card = "shop_card";
	public final static String CELL_good_card = "good_card";
	public final static String CELL_good_card_v2 = "good_card_v2";
	public final static String CELL_login_btn = "login_btn";
	public final static String CELL_banner_card = "banner_card";
	public final static String CELL_img_coupon_card = "img_coupon_card";
	public final static String CELL_title_row = "title_row";
	public final static String CELL_txt_btn = "txt_btn";
	public final static String CELL_img_btn = "img_btn";
	public final static String CELL_coupon_card = "coupon_card";
	public final static String CELL_img_card = "img_card";
	public final static String CEll_img_txt_title = "img_txt_title";
	public static final String CEll_query_item_l2x5 = "query_item_l2x5";

	public final static String ACTION_takeCoupon = "takeCoupon";
	public final static String ACTION_takeCouponV2 = "takeCouponV2";
	public final static String ACTION_showTxtDialog = "showTxtDialog";
	public final static String ACTION_oneKeyAddBag = "oneKeyAddBag";
	public final static String ACTION_lottery_draw = "lotteryDraw";
	public final static String ACTION_collect_goods = "collectGoods";
	
	public interface ProtocolHelper{
	}
	
	private static volatile VenueProtocol instance = null;
	
	/**
	 * Double-checked lazy creation; instance is volatile, so every thread sees it fully built.
	 */
	public static VenueProtocol getInstance() {
		if(instance != null) {
			return instance;
		}
		synchronized (VenueProtocol.class) {
			if(instance == null) {
				instance = new VenueProtocol();
			}
		}
		return instance;
	}
	
	/**
	 * References still held to this instance keep null maps afterwards; cellRegister on such an
	 * instance registers only the card.
	 */
	public void destroy(){
		if(actionMap != null){
			actionMap.clear();
			actionMap = null;
		}
		if(cellMap != null){
			cellMap.clear();
			cellMap = null;
		}
		instance = null;
	}
	
	
	/**
	 * Both maps are filled once in the constructor and changed afterwards only by destroy; every
	 * key is a distinct constant, so each type string maps to exactly one class.
	 */
	private HashMap<String, Class<? extends View>> cellMap;
	private HashMap<String, Class<? extends BaseAction>> actionMap;
	/**
	 * Private, so instances come only from getInstance.
	 */
	private VenueProtocol(){
		cellMap = new HashMap<String, Class<? extends View>>();
		cellMap.put(CELL_shop_card, ShopCardCell.class);
		cellMap.put(CELL_good_card, GoodCardCell.class);
		cellMap.put(CELL_good_card_v2, GoodCardV2Cell.class);
		cellMap.put(CELL_banner_card, BannerCardCell.class);
		cellMap.put(CELL_img_coupon_card, ImgCouponCardCell.class);
		cellMap.put(CELL_title_row, TitleRowCell.class);
		cellMap.put(CELL_login_btn, LoginBtnCell.class);
		cellMap.put(CELL_txt_btn, TxtBtnCell.class);
		cellMap.put(CELL_img_btn, ImgBtnCell.class);
		cellMap.put(CELL_img_card, ImgCardCell.class);
		cellMap.put(CEll_img_txt_title, ImgAndTxtTitleCell.class);
		cellMap.put(CELL_coupon_card, CouponCardCell.class);
		cellMap.put(CEll_query_item_l2x5, TwoRowFiveColumnViewCell.class);


		actionMap = new HashMap<String, Class<? extends BaseAction>>();
		actionMap.put(ACTION_takeCoupon, TakeCouponAction.class);
		actionMap.put(ACTION_takeCouponV2, TakeCouponV2Action.class);
		actionMap.put(ACTION_showTxtDialog, ShowTxtDialogAction.class);
		actionMap.put(ACTION_oneKeyAddBag, OneKeyAddBagAction.class);
		actionMap.put(ACTION_lottery_draw, DrawCouponAction.class);
		actionMap.put(ACTION_collect_goods, CollectAction.class);
	}
	
	/**
	 * A null builder registers nothing. Cells are registered in HashMap iteration order, which is
	 * unspecified, and the card is registered even when the cell map is empty or null.
	 */
	public void cellRegister(TangramBuilder.InnerBuilder builder){
		if(builder == null){
			return ;
		}

		if(cellMap != null && cellMap.size() > 0){
			for(Map.Entry<String, Class<? extends View>> entry : cellMap.entrySet()){
				builder.registerCell(entry.getKey(), entry.getValue());
			}
		}
		builder.registerCard("btns-container", BtnsContainerCard.class);
	}
	
	/**
	 * Example: {"type":"takeCoupon"} builds a TakeCouponAction through its no-argument
	 * constructor, then lets it read its own fields from the same JSON. A null object, a type no
	 * key matches, or any throw during construction or parse yields null, so callers must handle
	 * null.
	 */
	public BaseAction parseAction(JSONObject action){
		if(action == null){
			return null;
		}
		String type = action.optString("type");
		if(actionMap.containsKey(type)){
 			Class<? extends BaseAction> baseAction = actionMap.get(type);
			try {
				BaseAction inst = baseAction.newInstance();
				inst.parse(action);
				return inst;
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
