/*
 * Tests of both ends of the app's web service text. One end is XmlParser, which turns answer XML
 * into model objects: single records under Root, or lists of Record elements. The other end is
 * WebServiceParam, which writes the xmlobj request body. The tests cover setter matching, type
 * conversion and the refusal of bad values, plus write order, escaping, null values and repeated
 * keys.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obsavel.smilescard.models.AccountLoginResult;
import com.obsavel.smilescard.models.Notification;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.models.Promotion;
import com.obsavel.smilescard.models.PromotionDetail;
import com.obsavel.smilescard.models.SCMessage;
import com.obsavel.smilescard.webservices.WebServiceParam;
import com.valvatix.xml.parser.XmlParser;
import com.valvatix.xml.parser.exceptions.ParseValueException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/** The xmlobj text the app sends (WebServiceParam) and the answers it reads (XmlParser). */
public class WireFormatTest {
	@Test
	public void oneRecordFillsSettersByNameIgnoringCaseInheritedOnesToo() throws Exception {
		AccountLoginResult a = new XmlParser("<Root><STATUS>00</STATUS><MSG>Hi &amp; welcome</MSG><cardno>9704</cardno>"
				+ "<Birthday>15/04/1990 08:30:00</Birthday><Unknown>x</Unknown></Root>").parse(AccountLoginResult.class);
		assertEquals("00|Hi & welcome|9704", a.getStatus() + "|" + a.getMSG() + "|" + a.getCardNo());
		// Dates are read as dd/MM/yyyy HH:mm:ss; GregorianCalendar months are zero-based, so 3 is
		// April.
		assertEquals(new GregorianCalendar(1990, 3, 15, 8, 30).getTime(), a.getBirthday());
		assertEquals("update", new XmlParser("<Root><Status>0</Status><MSG>update</MSG></Root>").parse(SCMessage.class)
				.getMsg());
	}

	@Test
	public void listRecordsConvertLongIntDoubleAndDateAndSkipEmptyNumbers() throws Exception {
		ArrayList<Promotion> p = new XmlParser("<Root><Record><ID>9000000001</ID><Subject>A</Subject></Record>"
				+ "<Record><ID></ID><Subject>B</Subject></Record></Root>").toList(Promotion.class);
		// 9000000001 is beyond int range, so ID is read as a long; an empty ID element leaves 0
		// instead of throwing.
		assertEquals("9000000001A|0B", p.get(0).getID() + p.get(0).getSubject() + "|" + p.get(1).getID() + p.get(1).getSubject());
		assertEquals(1, new XmlParser("<Root><Record><IsShowCode>1</IsShowCode></Record></Root>")
				.toList(PromotionDetail.class).get(0).getIsShowCode());
		assertEquals(10.7743, new XmlParser("<Root><Record><XCoordinate>10.7743</XCoordinate></Record></Root>")
				.toList(OutletOfMerchant.class).get(0).getXCoordinate(), 0);
		assertEquals(new GregorianCalendar(2024, 11, 31, 23, 5, 9).getTime(), new XmlParser(
				"<Root><Record><Date>31/12/2024 23:05:09</Date></Record></Root>").toList(Notification.class).get(0).getDate());
		// A Root with no Record gives an empty list, not null.
		assertTrue(new XmlParser("<Root></Root>").toList(Promotion.class).isEmpty());
	}

	@Test
	public void aValueOfTheWrongTypeIsRefused() {
		// Non-numeric text for a numeric setter, and a date not in dd/MM/yyyy HH:mm:ss, both throw
		// ParseValueException.
		assertThrows(ParseValueException.class,
				() -> new XmlParser("<Root><Record><ID>seven</ID></Record></Root>").toList(Promotion.class));
		assertThrows(ParseValueException.class,
				() -> new XmlParser("<Root><Date>2024-12-31</Date></Root>").parse(Notification.class));
	}

	@Test
	public void paramsAreWrittenInOrderEscapedWithARepeatReplacingInPlace() {
		WebServiceParam p = new WebServiceParam("xmlobj");
		p.addProperty("CardNo", "1");
		p.addProperty("Street", "A & B <C> \"D\" 'E'");
		p.addProperty("Email", null);
		p.addProperty("OS", 1);
		// Re-adding CardNo replaces its value but keeps its first position; null is written as an
		// empty element, the int as its text, and the trailing space in "PIN " stays in both tags.
		p.addProperty("CardNo", "2");
		p.addProperty("PIN ", "x");
		// All five XML special characters are escaped as entities.
		assertEquals("<root><CardNo>2</CardNo><Street>A &amp; B &lt;C&gt; &quot;D&quot; &apos;E&apos;</Street>"
				+ "<Email></Email><OS>1</OS><PIN >x</PIN ></root>", p.toXmlWebServiceParameter());
	}
}
