package rep;

import ctrl.ComEngine;
import ctrl.MAIN;
import ctrl.tasks.ComTask;
import ctrl.tasks.Packet;
import ctrl.tasks.TaskId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ui.BasicOptionPanel;
import ui.DialerPanel;
import ui.InputPanel;
import ui.JobDialog;
import ui.ManipulatorPanel;
import ui.ModemSettingsPanel;
import ui.MqttSettingsPanel;
import ui.OutputsPanel;
import ui.PhonesSettingsPanel;
import ui.PowerPanel;
import ui.RemotesPanel;
import ui.components.AbstractParamPanel;

import util.Common;
import util.XPrintF;

/**
 * Keeps the validity of the main-window parameter groups and hands ComEngine the automatic tasks:
 * the load of an invalid group (MAIN.AUTO_LOAD_TASKS) and the status read of the visible tab
 * (MAIN.AUTO_STATUS_TASKS). Each finished read of a group's load or status task makes that group
 * valid and updates its panel; READ_PARAMS_ALL makes all of them valid.
 */
public class ParamControl implements Common.Listener {
	final MAIN main;
	public final List<ParamGroup> groups = new CopyOnWriteArrayList<>();
	public volatile boolean allValid = false;

	/**
	 * Built by MAIN before the main panel exists; the groups are added by MainPanel.
	 */
	public ParamControl(MAIN main) {
		this.main = main;
	}

	public void add(List<ParamGroup> groups) {
		this.groups.addAll(groups);
		// Reads of these ids validate their group whoever queued them.
		for (ParamGroup g : groups) {
			if (g.loadId != TaskId.IDLE)
				ComTask.addGlobalListener(g.loadId, this);
			if (g.statusId != TaskId.IDLE)
				ComTask.addGlobalListener(g.statusId, this);
		}
		updateAllValid();
	}

	private void updateAllValid() {
		boolean all = true;
		for (ParamGroup g : groups)
			all &= g.isValid();
		allValid = all;
	}

	public void invalidate() {
		allValid = false;
		for (ParamGroup g : groups) {
			g.loadTask = null;
			g.setValid(false);
		}
	}

	public void validate() {
		for (ParamGroup g : groups)
			g.setValid(true);
		allValid = true;
	}

	/**
	 * A new load task for the first invalid group whose load is not already on its way, or
	 * ComTask.IDLE.
	 */
	public ComTask nextLoadTask() {
		if (!main.AUTO_LOAD_TASKS)
			return ComTask.IDLE;
		for (ParamGroup g : groups) {
			if (!g.isValid() && g.loadId != TaskId.IDLE && !g.loadPending()) {
				g.loadTask = ComEngine.buildTask(g.loadId);
				XPrintF.xtprintfn(MAIN.DEBUG_PARAM_CONTROL, "ParamControl: load %s for group %s", g.loadId, g.name);
				return g.loadTask;
			}
		}
		return ComTask.IDLE;
	}

	/**
	 * A new status task of the group shown in panel, or ComTask.IDLE (panel null, not a group,
	 * group without status task or status tasks off).
	 */
	public ComTask getStatusTask(AbstractParamPanel panel) {
		if (!main.AUTO_STATUS_TASKS || panel == null)
			return ComTask.IDLE;
		for (ParamGroup g : groups) {
			if (g.getPanel() == panel)
				return g.getStatusTask();
		}
		return ComTask.IDLE;
	}

	public void printGroups() {
		XPrintF.xprintfn("Parameter groups (%d):", groups.size());
		for (ParamGroup g : groups)
			XPrintF.xprintfn("  %s", g);
	}

	@Override
	public void stateChanged(Object o, Object pState, Object nState) {
		if (nState != ComTask.State.RESP_OK || !(o instanceof ComTask))
			return;
		TaskId id = ((ComTask) o).getId();
		// a read refused with AccessDenied ends too, but has read nothing
		Packet in = ((ComTask) o).getLastInPacket();
		if (in != null && in.getType() == Packet.Type.AccessDenied)
			return;
		if (id == TaskId.READ_PARAMS_ALL) {
			validate();
			return;
		}
		for (ParamGroup g : groups) {
			if (g.loadId == id || g.statusId == id) {
				XPrintF.xtprintfn(MAIN.DEBUG_PARAM_CONTROL, "ParamControl: group %s updated after %s", g.name, id);
				g.setValid(true);
			}
		}
		updateAllValid();
	}

	/**
	 * The write task of the panel's class, as GenericParamEditDialog.saveClicked picks it.
	 */
	static TaskId writeTaskId(AbstractParamPanel panel) {
		if (panel instanceof BasicOptionPanel.BasicPowerPanel)
			return TaskId.WRITE_BASIC_POWER_SETTINGS;
		else if (panel instanceof InputPanel.InputLinesPanel)
			return TaskId.WRITE_INPUT_SETTINGS;
		else if (panel instanceof OutputsPanel)
			return TaskId.WRITE_OUTPUT_SETTINGS;
		else if (panel instanceof PhonesSettingsPanel)
			return TaskId.WRITE_PHONES_SETTINGS;
		else if (panel instanceof ModemSettingsPanel)
			return TaskId.WRITE_MODEM_SETTINGS;
		else if (panel instanceof PowerPanel)
			return TaskId.WRITE_POWER_SETTINGS;
		else if (panel instanceof DialerPanel)
			return TaskId.WRITE_DIALER_SETTINGS;
		else if (panel instanceof RemotesPanel)
			return TaskId.WRITE_REMOTES_SETTINGS;
		else if (panel instanceof ManipulatorPanel)
			return TaskId.WRITE_MANIPULATOR_SETTINGS;
		else if (panel instanceof MqttSettingsPanel)
			return TaskId.WRITE_MQTT_SETTINGS;
		return TaskId.WRITE_BASIC_POWER_SETTINGS;
	}

	/**
	 * Queues the panel's write task and then SAVE_SETTINGS. It does not call panel.setParams(),
	 * which may call back here.
	 */
	public void saveParameters(AbstractParamPanel panel) {
		main.comEngine.queueTask(writeTaskId(panel));
		main.comEngine.queueTask(TaskId.SAVE_SETTINGS);
	}

	/**
	 * A fixed list of tasks run one after the other, shown by ui.JobTable.
	 */
	public static class Job {
		private final List<ComTask> tasks;

		public Job(List<ComTask> tasks) {
			this.tasks = Collections.unmodifiableList(new ArrayList<>(tasks));
			for (ComTask t : this.tasks)
				t.setJob(this.tasks);
		}

		public List<ComTask> getTasks() {
			return tasks;
		}
	}

	/**
	 * Writes the whole configuration in memory (just loaded from a file) to the device: the write
	 * task of every settings panel this device has, the groups' write tasks (codes), then
	 * SAVE_SETTINGS. Build it after loading, since the codes task takes its data when built.
	 */
	public Job getSaveAllJob() {
		List<TaskId> ids = new ArrayList<>();
		ids.add(TaskId.WRITE_BASIC_POWER_SETTINGS);
		ids.add(TaskId.WRITE_INPUT_SETTINGS);
		ids.add(TaskId.WRITE_OUTPUT_SETTINGS);
		ids.add(TaskId.WRITE_PHONES_SETTINGS);
		ids.add(TaskId.WRITE_MODEM_SETTINGS);
		if (MAIN.fullControl)
			ids.add(TaskId.WRITE_POWER_SETTINGS);
		if (MAIN.hasDialer)
			ids.add(TaskId.WRITE_DIALER_SETTINGS);
		if (MAIN.isRF)
			ids.add(TaskId.WRITE_REMOTES_SETTINGS);
		if (MAIN.hasManipulator)
			ids.add(TaskId.WRITE_MANIPULATOR_SETTINGS);
		if (MAIN.hasMqttFeature)
			ids.add(TaskId.WRITE_MQTT_SETTINGS);
		for (ParamGroup g : groups) {
			if (g.saveId != TaskId.IDLE && !ids.contains(g.saveId))
				ids.add(g.saveId);
		}
		ids.add(TaskId.SAVE_SETTINGS);

		List<ComTask> tasks = new ArrayList<>();
		for (TaskId id : ids)
			tasks.add(ComEngine.buildTask(id));
		return new Job(tasks);
	}

	/**
	 * Reports every task state change of the job to the dialog and queues the tasks.
	 */
	public void startJob(Job job, JobDialog dialog) {
		for (ComTask t : job.getTasks())
			t.addListener(dialog);
		main.comEngine.queueTasks(job.getTasks());
	}
}
