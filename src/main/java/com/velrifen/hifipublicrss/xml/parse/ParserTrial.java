/*
 * Parses the same kind of RSS file token by token with nextToken. Static boolean flags are set on
 * a tag's start and cleared on its end, and they decide which field of the current RSSItems
 * receives the text or CDATA tokens that follow. Text tokens fill title, publication date, comment
 * feed link and guid-derived id. CDATA tokens fill creator, description and categories. An img
 * start tag sets the image URL from its src attribute. Items are added on their end tag, and the
 * list is returned at END_DOCUMENT or after an exception.
 */
package com.velrifen.hifipublicrss.xml.parse;

import android.content.Context;
import android.util.Xml;

import com.velrifen.hifipublicrss.util.RSSItems;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Helper Class for parsing RSS XML Factory using Pull Parser
 * 
 * ***************************************************************************************************/
public class ParserTrial {

	/**
	 * Replaced with a new parser on each getItemFromFile call.
	 */
	static XmlPullParser parser;
	static boolean DONE = false;

	static final String KEY_CHANNEL = "channel";
	static final String KEY_ITEM = "item";
	static final String KEY_TITLE = "title";
	static final String KEY_LINK = "link";
	static final String KEY_DESC = "description";
	static final String KEY_IMAGE_URL = "image";
	static final String KEY_PUB_DATE = "pubDate";
	static final String KEY_LINK_FEED = "wfw:commentRss";
	static final String KEY_CREATOR = "creator";
	static final String KEY_GUID = "guid";
	static final String KEY_CATEGORY = "category";

	// We don't use namespaces
	private static final String ns = null;
	
	/**
	 * Static flags say which element the next token belongs to; each parse starts with them
	 * cleared.
	 */
	public static boolean TITLE = false, DESC = false, DESC_ITEMS = false, PUB_DATE = false, 
							IMAGE_URL = false, LINK_FEED = false, GUID = false, crt = false, CAT = false;

	/** Parses the Given File Name and return List<RSSItems>. */
	public static List<RSSItems> getItemFromFile(Context ctx, String fileName) {

		List<RSSItems> rssItemsList = new ArrayList<RSSItems>();
		List<String> catList = null;
		RSSItems rssItems = null;
		// Clearing the flags here keeps a flag left set by an earlier parse that stopped inside an
		// element from routing text in this one.
		TITLE = DESC = DESC_ITEMS = PUB_DATE = IMAGE_URL = LINK_FEED = GUID = crt = CAT = false;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = Xml.newPullParser();

			FileInputStream fis = ctx.openFileInput(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					fis));
			parser.setInput(reader);

			// There is no loop condition: the loop leaves only by the return at END_DOCUMENT or by
			// an exception. nextToken is used because next() would report CDATA as TEXT, while
			// here CDATA arrives as CDSECT and is routed separately.
			for (int event = parser.nextToken(); ; event = parser
					.nextToken()) {

				// START_DOCUMENT tokens are skipped
				if (event == XmlPullParser.START_DOCUMENT) {
					continue;
				}

				if (event == XmlPullParser.START_TAG) {

					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase(KEY_ITEM)) {
						rssItems = new RSSItems();
						catList = new ArrayList<String>();
					}

					if (tagName.equalsIgnoreCase(KEY_TITLE)) {
						TITLE = true;

					} else if (tagName.equalsIgnoreCase(KEY_PUB_DATE)) {
						PUB_DATE = true;

					}

					else if (tagName.equalsIgnoreCase(KEY_LINK_FEED)) {
						LINK_FEED = true;

					}

					else if (tagName.equalsIgnoreCase(KEY_DESC)) {
						DESC = true;
					}

					else if (tagName.equalsIgnoreCase("img")) {
						IMAGE_URL = true;
						// Each img start tag overwrites the image URL, so the last img inside an
						// item wins.
						rssItems.setImageUrl(parser.getAttributeValue(null,
								"src"));
					}

					else if (tagName.equalsIgnoreCase(KEY_GUID)) {
						GUID = true;
					}
					
					else if(tagName.equals(KEY_CREATOR)){
						crt = true;
					}
					
					else if(tagName.equalsIgnoreCase(KEY_CATEGORY)){
						CAT = true;
					}

				}

				else if (event == XmlPullParser.END_TAG) {

					String tagName = parser.getName();
					
					// Cleared on its own, outside the else-if chain below, so a creator end tag
					// also reaches the item check.
					if(tagName.equals(KEY_CREATOR)){
						crt = false;
					}
					
					if (tagName.equalsIgnoreCase(KEY_TITLE)) {
						TITLE = false;

					} else if (tagName.equalsIgnoreCase(KEY_PUB_DATE)) {
						PUB_DATE = false;

					}

					else if (tagName.equalsIgnoreCase(KEY_LINK_FEED)) {
						LINK_FEED = false;

					}

					else if (tagName.equalsIgnoreCase(KEY_DESC)) {
						DESC = false;
					}

					else if (tagName.equalsIgnoreCase("img")) {
						IMAGE_URL = false;
					}

					else if (tagName.equalsIgnoreCase(KEY_GUID)) {
						GUID = false;
					}

					else if (tagName.equalsIgnoreCase(KEY_CATEGORY)) {
						CAT = false;
					}

					if (tagName.equalsIgnoreCase(KEY_ITEM) && rssItems != null) {
						rssItemsList.add(rssItems);
					}

				}

				else if (event == XmlPullParser.TEXT || event == XmlPullParser.ENTITY_REF) {
					// Plain text is ignored until the first item has started. An entity splits the
					// text around it, so the title joins its pieces.
					if (rssItems != null) {

						if (TITLE) {
							// For example, "Tom &amp; Jerry" arrives as "Tom ", then "&" from the
							// entity, then " Jerry", and is joined to "Tom & Jerry". The other
							// fields keep only the last piece.
							rssItems.setTitle(rssItems.getTitle() == null ? parser.getText() : rssItems.getTitle() + parser.getText());
						} else if (PUB_DATE) {
							rssItems.setPubDate(parser.getText());
						} else if (LINK_FEED) {
							rssItems.setLink_feed(parser.getText());
						} else if (GUID) {
							// For example, "site/?p=42" is stored as "42".
							String parmalink = splitString(parser.getText());
							rssItems.setParmaLink(parmalink);
						}

					}

				} else if (event == XmlPullParser.CDSECT && rssItems != null) {
					
					// CDATA before the first item, such as the channel's description, is skipped.
					// The creator flag is checked before the description flag.
					if(crt) {
						rssItems.setCreator(parser.getText());
						
					}
					else if (DESC) {
						// Each CDATA section replaces the description, so only the last section in
						// the element is kept.
						rssItems.setDescription(parser.getText());

					}
					
					else if(CAT){
						String catname = parser.getText();
						// Categories accumulate in the list made at this item's start tag.
						catList.add(catname);
						rssItems.setCategory(catList);

					}

				} else if (event == XmlPullParser.COMMENT) {

				} else if (event == XmlPullParser.END_DOCUMENT) {

					return rssItemsList;
				}
			}

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
		

		// Reached only after an exception, since END_DOCUMENT returns inside the loop.
		return rssItemsList;
	}

	private static List<String> readDescPara(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		List<String> desc_items = new ArrayList<String>();

		// Throws unless the parser is on an img start tag.
		parser.require(XmlPullParser.START_TAG, ns, "img");
		
		if (parser.getName().equalsIgnoreCase("img")) {
			
			String src = parser.getAttributeValue(null, "src");
			String para = parser.getNamespace();
			
			// The list holds the src at index 0 and the img's namespace at index 1.
			desc_items.add(src);
			desc_items.add(para);
			System.out.println(para + " = " + src);
			
		} 

		else {
			parser.require(XmlPullParser.END_TAG, ns, "img");
			desc_items = null;
		}
		


		return desc_items;

	}

	public static String splitImgTag(String s) {

		// Takes the part after the first "img/>" and then the part before the first "&#8230;".
		String str = s.split("img/>")[1];
		// For example, "a<img/>Read more&#8230; rest" gives "Read more". Text without "img/>" has
		// no second piece, and indexing it throws.
		String str1 = str.split("&#8230;")[0];

		return str1;
	}

	public static String splitString(String s) {
		// Uses the same rule as ItemXmlPullParser: the text after the last "p=".
		return ItemXmlPullParser.splitString(s);
	}

}
