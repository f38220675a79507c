/*
 * Checks the ID-number validator and the input-format checks on their own, without any screen.
 * Dates are built from the current year, so the expectations hold whatever day the tests run.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.util.IdcardUtils;

/** The rules the account jobs rest on: the ID number check, the input checks. */
public class UserRulesTest extends UserTestSupport {

	@Test
	public void idNumberCheck() {
		// This accepted number is the base for the next cases, each of which changes one part of
		// it.
		assertTrue(IdcardUtils.validateCard("110101199003071233"));
		// Lower-case x is accepted for another number further down, so this one fails because x is
		// the wrong check digit for this body.
		assertFalse("check digit x", IdcardUtils.validateCard("45010220000101001x"));
		assertFalse("check digit", IdcardUtils.validateCard("110101199003071234"));
		assertFalse("province", IdcardUtils.validateCard("990101199003071233"));
		// The birth-date part would be 30 February, which does not exist.
		assertFalse("date", IdcardUtils.validateCard("110101199002301236"));
		// A birth year one after the current one gives an 18-character number with a future date.
		assertFalse("future birth", IdcardUtils.validateCard("110101" + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "01011234"));
		assertFalse("length", IdcardUtils.validateCard("11010119900307123"));
		assertTrue("old 15-digit number", IdcardUtils.validateCard("110101900307123"));
		// Null is answered with false rather than an exception.
		assertFalse(IdcardUtils.validateCard(null));
		// X as check digit, upper or lower case
		assertTrue(IdcardUtils.validateCard("11010519491231002X"));
		assertTrue(IdcardUtils.validateCard("11010519491231002x"));
	}

	@Test
	public void inputChecks() {
		assertTrue(RegExpValidator.IsTelephone("13800138000"));
		// The number starts 12 instead of 13, and the next case has only 10 digits.
		assertFalse(RegExpValidator.IsTelephone("12800138000"));
		assertFalse(RegExpValidator.IsTelephone("1380013800"));
		assertFalse(RegExpValidator.IsTelephone(null));
		assertTrue(RegExpValidator.checkStr("a b"));
		assertFalse(RegExpValidator.checkStr("ab"));
		assertTrue(RegExpValidator.checkString("李#"));
		assertFalse(RegExpValidator.checkString("李明Tom2"));
		assertTrue(RegExpValidator.checkDigital("Tom2"));
		assertTrue(RegExpValidator.IsEnglish("Tom"));
		assertFalse(RegExpValidator.IsEnglish("Tom李"));
		assertTrue(RegExpValidator.isChineseNew("李明"));
		assertFalse(RegExpValidator.isChineseNew("李明a"));
		assertTrue(RegExpValidator.isIdcard("11010519491231002X"));
		assertFalse(RegExpValidator.isIdcard("1101051949123100"));
		assertTrue(RegExpValidator.isEmail("zs@example.com"));
		assertFalse(RegExpValidator.isEmail("zs@example"));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Birth on 1 January, 20 years back, means this year's birthday has already passed, so the
		// age is 20.
		assertEquals(20, RegExpValidator.getMyAge("110101" + (year - 20) + "01011234"));
		Calendar now = Calendar.getInstance();
		// Birth on 31 December, 20 years back, reaches age 20 only on 31 December itself. On any
		// other day the age is 19.
		boolean lastDay = now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31;
		assertEquals(lastDay ? 20 : 19, RegExpValidator.getMyAge("110101" + (year - 20) + "12311234"));
	}
}
