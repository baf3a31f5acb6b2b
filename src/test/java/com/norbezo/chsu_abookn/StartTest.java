package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.TextView;

public class StartTest extends StandInCase {

	@Test
	public void professorLogsInFromTheLauncherAndSeesHisMenu() {
		Xidstory_main main = login("p1001", "pw1");
		assertEquals("p1001", Xidstory_main.xidid);
		assertEquals(2, Xidstory_main.studentgubun);
		assertTrue(((TextView) main.findViewById(R.id.maintext)).getText().toString().contains("김교수"));
	}
}
