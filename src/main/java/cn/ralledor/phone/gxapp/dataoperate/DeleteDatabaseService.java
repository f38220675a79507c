/*
 * An Android service that cannot be bound, creates a PushMessage table handler when created and
 * leaves start handling to the base class.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ralledor.phone.app.bean.PushMessage;

import java.util.List;

public class DeleteDatabaseService extends Service{
	private SqliteHanler<PushMessage> sqliteHanler;
	private List<PushMessage> selectData;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		sqliteHanler = new SqliteHanler<PushMessage>(PushMessage.class);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	private void deleteDataOfPosition(int position){
		// The id is concatenated directly into the where clause, e.g. position 5 gives where id=5.
		sqliteHanler.deleteData("where id="+position);
	}

}
