/*
 * Shows one mode's program list in a vertical RecyclerView and keeps its selected row in step with
 * a host that implements OnLookBackClick. setData may arrive before or after the view exists, so
 * programs are stored first and shown from whichever of setData or onViewCreated runs once the
 * view is alive, with syncObj guarding the adapter and hasSetData. For today's list (mode 0),
 * showed registers a receiver and schedules a repeating alarm at the next program's start, and
 * each broadcast reschedules the alarm and redraws the rows against server time. Selection
 * reported while the view is gone is kept in selectPosTemp and applied to the next adapter.
 */
package com.torvevo.pandatv.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.adapter.LivingProgramAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.ViewUtils;
import com.torvevo.pandatv.utils.DateUtils;
import com.torvevo.pandatv.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_program_list)
public class ProgramListFragment extends BaseFragment implements OnItemInternalClick
{
    /**
     * Action used both for the alarm's broadcast Intent and for the receiver's IntentFilter, so
     * the two must match.
     */
    public static final String RECIVER_TAG   = "PROGRAM_RECEIVER";
    /**
     * Extra key under which nextTime stores the start string of the program being waited for.
     */
    public static final String RECIVER_ID = "programId";
    @ViewInject(R.id.living_program_lay_empty)
    private ViewGroup        layEmpty;
    @ViewInject(R.id.living_program_list)
    private RecyclerView     recyclerView;
    @ViewInject(R.id.living_program_lay_base)
    private ViewGroup        layBase;

    /**
     * Set once showed has built the adapter; cleared in onDestroyView so the next view builds a
     * new one.
     */
    private boolean          hasSetData;
    /**
     * True only between onViewCreated and onDestroyView; setData and the selection callbacks touch
     * the adapter only while it is true.
     */
    private boolean          unDesotyView;
    private List<WoProgram>  programs;
    private LivingProgramAdapter adapter;
    private boolean          isToday;
    
    private int              statusHeight;

    private boolean          hasCreated;
    private OnLookBackClick  lookBackClick;
    /**
     * Lock shared by view setup, teardown and the selection callbacks so the adapter is not nulled
     * while another path uses it.
     */
    private Object           syncObj                 = new Object();
    /**
     * Selection to restore when the adapter is rebuilt; -1 means none.
     */
    private int              selectPosTemp = -1;
    /**
     * Stays -1 until setMode is called; compared against the mode passed to onLookBackClickBack.
     */
    private int         mode         =  -1;

    public static interface OnLookBackClick
    {
        /**
         * Returning true tells the list to move its selection to the clicked row; false leaves it
         * unchanged.
         */
        boolean onLookBackClick(ProgramListFragment fragment, WoProgram wo, int position, int tMode, boolean isLiving);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements the interface becomes the listener; setLookBackClick can
        // replace it later.
        if(context instanceof OnLookBackClick){
            lookBackClick = (OnLookBackClick) context;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusHeight=ScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        unDesotyView = true;
        super.onViewCreated(view, savedInstanceState);
        hasCreated = true;
        // Returning false only logs the touch and leaves the event to the list and its children.
        layBase.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                JLog.e("touch a=" + event.getAction() + "\nx=" + event.getX() + "  y=" + event.getY());

                return false;
            }
        });
        synchronized (syncObj){
            // Covers data set before the view existed: setData only stored it then, so it is shown
            // here.
            if(!hasSetData){
                showed(programs);
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view-bound state; the receiver and alarm stay alive until onDestroy.
        selectPosTemp = -1;
        unDesotyView = false;
        hasCreated = false;
        synchronized (syncObj) {
            adapter = null;
            hasSetData = false;
        }
    }

    @Override
    public View getScrolledView() {
        return recyclerView;
    }

    @Override
    public boolean canScrollUp(MotionEvent event) {
        // True only when the touch lies inside the list and the list can still scroll toward its
        // top (direction -1).
        return ViewUtils.isTOuchPointInView(recyclerView, event.getRawX(), event.getRawY(), 0) && ViewCompat.canScrollVertically(recyclerView, -1);
    }

    public ProgramListFragment setMode(int mode) {
        this.mode = mode;
        isToday = mode == 0;
        return this;
    }

    private String livingProgramId;
    public void setLivingProgramId(String livingProgramId) {
        synchronized (syncObj){
            this.livingProgramId = livingProgramId;
            if (adapter != null) {
                adapter.setProgramId(livingProgramId);
            }
        }
    }

    /**
     * Synchronized on the fragment as well as syncObj; before onViewCreated the list is only
     * stored.
     */
    public synchronized void setData(List<WoProgram> programs) {
        this.programs = programs;

        if (unDesotyView) {
            synchronized (syncObj) {
                showed(programs);
            }
        }
    }

    public void setLookBackClick(OnLookBackClick lookBackClick) {
        this.lookBackClick = lookBackClick;
    }

    public List<WoProgram> getPrograms() {
        return programs;
    }

    public void refresh() {
        if (adapter != null) {
            JLog.e("adapter will notify");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The first call sets up the layout manager, animator and adapter; later calls only swap the
     * adapter's data.
     */
    private void showed(List<WoProgram> programs) {
        this.programs = programs;
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new LivingProgramAdapter(getContext(), programs).setToday(isToday);
            adapter.setItemInternalClick(this);
            // Restores a selection that was reported while no view existed.
            if (selectPosTemp >= 0) {
                adapter.setSelectedPos(selectPosTemp);
            }
            recyclerView.setAdapter(adapter);
            hasSetData = true;
        } else {
            adapter.setData(programs);
        }

        if(programs!=null&&!programs.isEmpty()&&isToday){
            am= (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // Registered once per fragment instance and unregistered only in onDestroy, so it
            // survives view recreation.
            if(reciver==null){
                IntentFilter intent=new IntentFilter();
                intent.addAction(RECIVER_TAG);
                reciver=new TimeReciver();
                getActivity().registerReceiver(reciver,intent);
            }
            WoProgram wo=getNextProgram(programs);
            nextTime(wo==null?"":wo.getStart());
        }
        layEmpty.setVisibility(DatasUtils.isListValued(programs)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        WoProgram wp = adapter.getItem(position);
        // Status 1 and 2 only show a toast; statuses 0 and -1 ask the host, passing isLiving true
        // for 0 and false for -1.
        switch (wp.getTimeStatus()){
            case 0:
                int se = adapter.getSelectedPos();
                // The host is asked only when this row is not already selected; the old row is
                // redrawn only after the host accepts.
                if(se == -1 || se != position) {
                    if (lookBackClick != null && lookBackClick.onLookBackClick(ProgramListFragment.this, wp, position, mode, true)) {
                        adapter.setSelectedPos(position);
                        if (se >= 0) {
                            adapter.notifyItemChanged(se);
                        }
                    }
                } else {
                    toast("此节目正在播放");
                }
                break;
            // Example: selected row 3, click row 5 accepted, then rows 5 and 3 are redrawn;
            // clicking selected row 5 redraws only row 5.
            case -1:
                if (lookBackClick != null && lookBackClick.onLookBackClick(ProgramListFragment.this, wp, position, mode, false)){
                    se = adapter.getSelectedPos();
                    adapter.setSelectedPos(position);
                    adapter.notifyItemChanged(position);
                    if(se < 0 || se == position){
                        return;
                    }
                    adapter.notifyItemChanged(se);
                }
                break;
            case 1:
                toast("此节目正在播放");
                break;
            case 2:
                toast("此节目还未开播");
                break;
        }
    }

    /**
     * Clears the highlight, redrawing the row that had it.
     */
    public void onSelectLapse(){
        if (adapter != null) {
            int pos = adapter.getSelectedPos();
            if(pos >= 0){
                adapter.setSelectedPos(-1);
                adapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * With the same mode, the selection moves and is remembered unless it is a live pick on
     * today's list; with another mode, this list drops its highlight. When no view exists, only
     * selectPosTemp is updated.
     */
    public void onLookBackClickBack(int position, int mode, boolean isLiving) {
        JLog.e(this + "\ntMode="+this.mode+"  position=" + position + " mode=" + mode + "  isLiving=" + isLiving + "  undestoryviw=" + unDesotyView);
        synchronized (syncObj) {
            if (unDesotyView) {
                if (mode == this.mode) {
                    int se = adapter.getSelectedPos();
                    adapter.setSelectedPos(position);
                    if(se >= 0){
                        adapter.notifyItemChanged(se);
                    }
                    adapter.notifyItemChanged(position);
                    if (isLiving&&isToday){
                        selectPosTemp = -1;
                    } else {
                        selectPosTemp = position;
                    }
                }else{
                    int se = adapter.getSelectedPos();
                    if(se >= 0){
                        adapter.setSelectedPos(-1);
                        adapter.notifyItemChanged(se);
                    }
                }
            } else {
                if (mode == this.mode){
                    selectPosTemp = position;
                } else {
                    selectPosTemp = -1;
                }
            }
        }
    }

    /**
     * Mode-independent variant: a live pick redraws only the old row and forgets the position, and
     * any other pick redraws the new row and remembers it.
     */
    public void onLookBackClickBack(int position, boolean isLiving) {
        synchronized (syncObj) {
            if (unDesotyView) {
                int se = adapter.getSelectedPos();
                adapter.setSelectedPos(position);
                if (isLiving){
                    if(se >= 0){
                        adapter.notifyItemChanged(se);
                    }
                    selectPosTemp = -1;
                } else {
                    adapter.notifyItemChanged(position);
                    selectPosTemp = position;
                }
            } else {
                selectPosTemp = position;
            }
        }
    }

    /**
     * Each alarm broadcast, while an adapter exists, points the alarm at the next program and
     * redraws rows with the current server time.
     */
    public class TimeReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(RECIVER_TAG.equals(intent.getAction())&&adapter!=null){
                WoProgram woProgram=getNextProgram(programs);
                if(woProgram!=null){
                    nextTime(woProgram.getStart());
                    adapter.notifyDataSetChanged(ServerTime.getInstance(0L).getServerRealTimeMilByEla());
                }

            }
        }
    }
    /**
     * Returns the first program whose date is at or after server now, or the last one without
     * checking it. Example: starts 8:00, 9:00, 10:00 at 8:30 give 9:00, and at 11:00 give 10:00; a
     * null or empty list gives null.
     */
    public WoProgram getNextProgram(List<WoProgram> list){
        WoProgram target=null;
        if(list!=null){
            Date nowDate=new Date(ServerTime.getInstance(0L).getServerRealTimeMilByEla());
            for(int i=0;i<list.size();i++){
                WoProgram woProgram=list.get(i);
                if(i==list.size()-1){
                    return woProgram;
                }
                if(nowDate.compareTo(DateUtils.getDataDate(woProgram))<=0){
                    return woProgram;
                }
            }
        }
        return  target;
    }
    PendingIntent pi;
    Intent timeIntent;
    /**
     * Static, so every instance shares the one AlarmManager reference set in showed.
     */
    private static AlarmManager am;
    /**
     * Request code 0 and the same action make every call map to one PendingIntent, since extras
     * don't count in its matching, so cancel and setRepeating replace a single alarm. Example: a
     * start 300000 ms ahead fires then and every 60000 ms after.
     */
    public void nextTime(String start){
        if(isToday){
            if(timeIntent!=null&&pi!=null&&am!=null){
                am.cancel(pi);
            }
            timeIntent=new Intent(RECIVER_TAG);
            timeIntent.putExtra(RECIVER_ID,start);
            pi= PendingIntent.getBroadcast(getActivity(),0,timeIntent,0);
            // A start at or before now leaves no alarm scheduled.
            if(am!=null&&getDisTime(start)>0){
                am.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+getDisTime(start),60*1000,pi);
            }

        }
    }
    /**
     * Milliseconds from server now to start. Example: now 10:00:00 and start 10:05:00 on the same
     * day give 300000.
     */
    private long getDisTime(String start){
        long curTime = ServerTime.getInstance(0L).getServerRealTimeMilByEla();
        long gTime=DateUtils.paserStringDate(start,"yyyy-MM-dd HH:mm:ss");
        Log.e("AlarmUtil","curTime:"+DateUtils.formatDate(new Date(curTime),"yyyy-MM-dd HH:mm:ss")+"\ngetDisTime:"+(gTime-curTime));
        return gTime-curTime;
    }
    TimeReciver reciver;
    @Override
    public void onDestroy() {
        // Alarm and receiver are released here, not in onDestroyView, to match their per-instance
        // lifetime.
        if(am!=null&&pi!=null){
            am.cancel(pi);
        }
        if(reciver!=null){
            getActivity().unregisterReceiver(reciver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Redraws rows on return so time-based state reflects the current time.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
