/*
 * Reads an RSS file from the app's private storage with a pull parser and turns each item element
 * into an RSSItems object. getItemFromFile walks the parse events. Each item start tag opens a new
 * RSSItems and category list. While an item is open, each known child start tag is passed to a
 * read helper that consumes that element and returns its text, often with markup stripped by
 * Jsoup. On the item's end tag the object is added to the list, and the list is returned even if
 * parsing stops on an exception part way.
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Helper Class for parsing RSS XML Factory using Pull Parser
 * 
 * ***************************************************************************************************/
public class ItemXmlPullParser {

	/**
	 * Shared by all calls; each getItemFromFile call replaces it with a new parser, which the read
	 * helpers then receive as an argument.
	 */
	static XmlPullParser xpp;
	/**
	 * The event loop runs only while this is false; being static, its value carries over from one
	 * call to the next.
	 */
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

	/** Parses the Given File(e.g. HiFi File) Name and return List<RSSItems>. */
	public static List<RSSItems> getItemFromFile(Context ctx, String fileName) {

		// Starts non-null so that an exception before any event still returns an empty list;
		// START_DOCUMENT then replaces it with a fresh list.
		List<RSSItems> rssItemsList = new ArrayList<RSSItems>();
		// Stays null until the first item start tag, so the channel's own title, link and
		// description tags are not read.
		RSSItems rssItems = null;

		String curText = "";
		// One list per item; each category tag adds to it, and the same list is set on the item
		// again.
		List<String> catNameList = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = Xml.newPullParser();

			// The file is opened from the app's private files directory; a missing file throws,
			// which is caught below and yields the empty list.
			FileInputStream fis = ctx.openFileInput(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					fis));
			// The reader decodes with the platform default charset.
			xpp.setInput(reader);

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT && !DONE) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					rssItemsList = new ArrayList<RSSItems>();
					break;

				case XmlPullParser.START_TAG:

					String tagName = xpp.getName();
					// A new item start tag discards any item still open, and its categories with
					// it.
					if (tagName.equalsIgnoreCase(KEY_ITEM)) {

						catNameList = new ArrayList<String>();
						rssItems = new RSSItems();

					}

					else if (rssItems != null) {

						// Each read helper leaves the parser at or past the element's end tag, so
						// the next() at the bottom of the loop moves beyond that element.
						if (tagName.equalsIgnoreCase(KEY_TITLE)) {

							String title = "";
							// If a helper throws, the field is still set, to the empty string.
							try {
								title = ItemXmlPullParser.readTitle(xpp);

							} catch (Exception ex) {

							}

							rssItems.setTitle(title);
						} else if (tagName.equalsIgnoreCase(KEY_PUB_DATE)) {
							
							String pubDate = "";
							try {
								pubDate = ItemXmlPullParser.readPubDate(xpp);

							} catch (Exception ex) {

							}
							rssItems.setPubDate(pubDate);
							
						} else if (tagName.equalsIgnoreCase(KEY_LINK)) {
							
							String link = "";
							try {
								link = ItemXmlPullParser.readText(xpp, KEY_LINK);

							} catch (Exception ex) {

							}

							rssItems.setLink(link);
							
						} else if (tagName.equalsIgnoreCase(KEY_LINK_FEED)) {
							
							String link = "";
							try {
								link = ItemXmlPullParser.readLinkFeed(xpp);
							} catch (Exception ex) {

							}
							
							rssItems.setLink_feed(link);
							
						} else if (tagName.equalsIgnoreCase(KEY_DESC)) {
							
							String desc = "";
							try {
								desc = ItemXmlPullParser.readDescription(xpp);
							} catch (Exception ex) {

							}
							rssItems.setDescription(desc);

						} else if (tagName.equalsIgnoreCase(KEY_IMAGE_URL)) {
							
							String imageUrl = "";
							try {
								// Returns null when the image element has no img child.
								imageUrl = ItemXmlPullParser.readImageUrl(xpp,
										rssItems);
							} catch (Exception ex) {

							}

							rssItems.setImageUrl(imageUrl);

						} else if (tagName.equalsIgnoreCase(KEY_GUID)) {
							
							String parmaLink = "";

							try {
								// The guid is cut to the part after its last "p=", for example
								// "site/?p=42" gives "42".
								parmaLink = ItemXmlPullParser
										.readPLinkId(xpp);
							} catch (Exception ex) {

							}

							rssItems.setParmaLink(parmaLink);

						} else if (tagName.equalsIgnoreCase(KEY_CREATOR)) {
							
							String creator = "";
							try {
								creator = ItemXmlPullParser.readCreator(xpp);
							} catch (Exception ex) {

							}
							rssItems.setCreator(creator);
							
						} else if (tagName.equalsIgnoreCase(KEY_CATEGORY)) {
							
							try {
								// If reading throws, nothing is added, but the list is still set
								// on the item.
								String catName = ItemXmlPullParser.readCat(xpp);
								catNameList.add(catName);

							} catch (Exception ex) {

							}
							rssItems.setCategory(catNameList);
						}
					}

					break;

				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.END_TAG:

					final String s = xpp.getName();
					// The item is stored only when one has been started, so a stray closing item
					// tag adds nothing.
					if (s.equalsIgnoreCase(KEY_ITEM) && rssItems != null) {
						rssItemsList.add(rssItems);
					}

					else if (curText.equalsIgnoreCase(KEY_CHANNEL)) {
						DONE = true;
					}

					break;

				case XmlPullParser.CDSECT:

					break;

				}

				// Advances to the next event. Where a helper already moved the parser to an end
				// tag, this step moves past it.
				eventType = xpp.next();
			}

		} catch (Exception ex) {
			// Any failure ends parsing, and items completed before it stay in the returned list.
			ex.printStackTrace();
		}

		return rssItemsList;
	}

	private static String readCat(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		String catName = null;
		// nextText returns the element's text and leaves the parser on its end tag. Jsoup wraps
		// the text in html, head and body elements, listed in document order. The loop keeps the
		// last element's text: plain "News" ends on body and gives "News", while "<b>x</b>" ends
		// on b and gives "x".
		Document doc = Jsoup.parse(xpp.nextText());

		Elements paragraphs = doc.getAllElements();

		for (Element p : paragraphs) {
			catName = p.text();
		}
		return catName;
	}

	private static String readPLinkId(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		xpp.require(XmlPullParser.START_TAG, null, KEY_GUID);
		String id = readText(xpp);
		// The guid text is shortened here, after readText has already moved the parser to the end
		// tag.
		id = splitString(id);
		xpp.require(XmlPullParser.END_TAG, null, KEY_GUID);
		return id;
	}

	public static String readTitle(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		// Ensure you are on <title> start tag then continue else throws
		// exception
		xpp.require(XmlPullParser.START_TAG, null, KEY_TITLE);
		// readText returns "" for an empty element. The parser is then already on the end tag, so
		// the check below still passes.
		String title = readText(xpp);
		xpp.require(XmlPullParser.END_TAG, null, KEY_TITLE);
		return title;
	}

	public static String readLinkFeed(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		xpp.require(XmlPullParser.START_TAG, null, KEY_LINK_FEED);
		String link = readText(xpp);
		xpp.require(XmlPullParser.END_TAG, null, KEY_LINK_FEED);
		return link;

	}

	public static String readPubDate(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		xpp.require(XmlPullParser.START_TAG, null, KEY_PUB_DATE);
		String pubDate = readText(xpp);
		xpp.require(XmlPullParser.END_TAG, null, KEY_PUB_DATE);
		return pubDate;
	}

	public static String readDescription(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		String description = null;
		// A Jsoup Document has the html element as its only child, so the loop gives the text of
		// the whole parsed fragment with tags removed. For example, "<p>Hi</p><p>there</p>" gives
		// "Hi there".
		Document doc = Jsoup.parse(xpp.nextText());

		Elements paragraphs = doc.children();

		for (Element p : paragraphs) {
			description = p.text();
		}
		return description;
	}

	public static String readImageUrl(XmlPullParser xpp, RSSItems rssItems)
			throws IOException, XmlPullParserException {

		String imageUrl = null;
		// Reads until the first END_TAG, so only tags nested directly inside image are checked;
		// text events have no name and are passed over.
		while (xpp.next() != XmlPullParser.END_TAG) {
			// readImgSrc leaves the parser on the img start tag. The next END_TAG is then the
			// img's own end tag, so reading stops after the first img.
			if ("img".equals(xpp.getName())) {
				imageUrl = readImgSrc(xpp, rssItems);
			}

		}
		return imageUrl;
	}

	private static String readImgSrc(XmlPullParser xpp, RSSItems rssItems)
			throws IOException, XmlPullParserException {

		String result = null;
		// Throws unless the parser is on an img start tag. The src attribute is read without
		// moving the parser, and it is null when absent.
		xpp.require(XmlPullParser.START_TAG, null, "img");

		if (xpp.getName().contains("img")) {
			result = xpp.getAttributeValue(null, "src");
		} else {
			xpp.require(XmlPullParser.END_TAG, null, "img");
		}

		return result;
	}

	public static String readCreator(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		String creator = null;
		// Works like readCat: the text of the last element in document order is kept.
		Document doc = Jsoup.parse(xpp.nextText());

		Elements paragraphs = doc.getAllElements();

		for (Element p : paragraphs) {
			creator = p.text();
		}
		return creator;
	}

	private static String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		String result = "";
		// Only a TEXT event right after the start tag is read; nextTag then moves to the end tag.
		// Any other event leaves the parser on it and returns "".
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	private static String readText(XmlPullParser parser, String tag)
			throws IOException, XmlPullParserException {

		String result = "";
		// Unlike the one-argument form, this checks both the start and end tag against the given
		// name.
		parser.require(XmlPullParser.START_TAG, null, tag);

		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}

		parser.require(XmlPullParser.END_TAG, null, tag);
		return result;

	}

	public static String splitString(String s) {
		// A guid without "p=" is kept whole.
		String[] str = s.split("p=");

		// split drops trailing empty pieces, so "a?p=" gives "a?", and text without "p=" is
		// returned unchanged.
		return str[str.length - 1];
	}

}
