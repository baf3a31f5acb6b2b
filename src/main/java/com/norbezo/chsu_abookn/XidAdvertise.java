package com.norbezo.chsu_abookn;

import android.content.Context;

// 수업 번호(rno)를 major*10000+minor 로 송출 (학생 화면이 그렇게 읽음)
public class XidAdvertise extends XidNAdvertise {

	public void startAdvertise(Context context, String spid, String rno, String rno2) {
		int r = Integer.parseInt(rno);
		startAdvertise(context, "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", r / 10000, r % 10000);
	}
}
