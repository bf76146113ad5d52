/*
 * Keeps a workout tracker's screen state: the viewed day's plan, its planned exercises and logged
 * workouts, progress figures for a chosen time range, and one-off UI messages. Everything derives
 * from two inputs, the viewed ISO date in _currentDate and the TimeRange in _progressRange. Each
 * derived StateFlow re-queries WorkoutRepository through flatMapLatest when its input changes, and
 * is shared with WhileSubscribed(5000), so its query stops five seconds after the last collector
 * leaves. Write actions launch in viewModelScope, persist through the repository and report back
 * by copying fields into _uiState, and several of them act on the current value of
 * todayWorkoutPlan or plannedExercises.
 */
package com.lannera.tracker.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannera.tracker.data.database.AppDatabase
import com.lannera.tracker.data.database.PlannedExerciseWithExercise
import com.lannera.tracker.data.models.AlertType
import com.lannera.tracker.data.models.CompletedWorkout
import com.lannera.tracker.data.models.DayOfWeek
import com.lannera.tracker.data.models.Exercise
import com.lannera.tracker.data.models.ExerciseType
import com.lannera.tracker.data.models.PlannedExercise
import com.lannera.tracker.data.models.TrackingType
import com.lannera.tracker.data.models.WorkoutPlan
import com.lannera.tracker.data.models.getSelectedDays
import com.lannera.tracker.data.models.hasCompletedAllRepeats
import com.lannera.tracker.data.repository.WorkoutRepository
import com.lannera.tracker.notifications.WorkoutReminderWorker
import com.lannera.tracker.ui.screens.TimeRange
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Being an AndroidViewModel gives access to the Application, which is used both to open the
 * database and, through getApplication(), to schedule reminders.
 */
class WorkoutViewModel(application: Application) : AndroidViewModel(application) {
    
    private val database = AppDatabase.getDatabase(application)
    /**
     * The repository is built from the three DAOs of the database returned by getDatabase; it is
     * internal, so other code in the module can reach it through this view model.
     */
    internal val repository = WorkoutRepository(
        database.exerciseDao(),
        database.workoutDao(),
        database.workoutHistoryDao()
    )
    
    // Current date for viewing
    private val _currentDate = MutableStateFlow(getTodayDate())
    /**
     * Dates are ISO yyyy-MM-dd strings as produced by getTodayDate. setCurrentDate stores any
     * string as is and the flows below pass it straight to repository queries; only
     * todayWorkoutPlan guards against a value that cannot be parsed.
     */
    val currentDate: StateFlow<String> = _currentDate.asStateFlow()
    
    // All exercises from library
    val allExercises: StateFlow<List<Exercise>> = repository.getAllExercises().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )
    
    // Today's workout plan
    val todayWorkoutPlan: StateFlow<WorkoutPlan?> = _currentDate
        .flatMapLatest { date ->
            repository.getAllWorkoutPlans().map { plans -> date to plans }
        }
        .map { (date, plans) ->
            // Day of week of the viewed date
            val dayOfWeek = runCatching { DayOfWeek.valueOf(LocalDate.parse(date).dayOfWeek.name) }.getOrNull()
            // The first plan in list order wins. It matches if it is dated on the viewed day, or
            // if it is undated and lists that weekday; entries are trimmed, so "Mon, Wed" matches a
            // Wednesday. If the date can't be parsed, only an exact dated match applies.
            plans.find { it.date == date || 
                (it.date.isEmpty() && it.recurringDays.isNotEmpty() && dayOfWeek != null &&
                 it.getSelectedDays().contains(dayOfWeek)) }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )
    
    // Planned exercises for today
    val plannedExercises: StateFlow<List<PlannedExerciseWithExercise>> = todayWorkoutPlan
        .flatMapLatest { plan ->
            if (plan != null) {
                // Switching to another plan cancels the previous query because of flatMapLatest,
                // so rows of the old plan never reach the list.
                repository.getPlannedExercisesWithDetails(plan.id)
            } else {
                // With no plan for the viewed date a constant empty flow is used, so the list
                // clears as soon as the date moves to an unplanned day.
                MutableStateFlow(emptyList<PlannedExerciseWithExercise>())
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    
    // Completed workouts for today
    val todayCompletedWorkouts: StateFlow<List<CompletedWorkout>> = _currentDate
        .flatMapLatest { date ->
            repository.getCompletedWorkoutsByDate(date)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    
    // UI State
    private val _uiState = MutableStateFlow(WorkoutUiState())
    /**
     * Holds transient flags and messages; callers reset showSuccessMessage and successMessage with
     * clearSuccessMessage once shown.
     */
    val uiState: StateFlow<WorkoutUiState> = _uiState.asStateFlow()
    
    // Progress range selection
    private val _progressRange = MutableStateFlow(TimeRange.WEEKLY)
    val progressRange: StateFlow<TimeRange> = _progressRange.asStateFlow()
    
    /**
     * Every progress flow below is keyed on _progressRange, so changing it re-runs all of them;
     * setting the same range again does not re-emit.
     */
    fun setProgressRange(range: TimeRange) {
        _progressRange.value = range
    }
    
    // Get date range based on selected range
    internal fun getDateRange(range: TimeRange): Pair<String, String> {
        // Both ends are inclusive and measured from the device's current date, not the viewed
        // date, so WEEKLY spans eight calendar days, one week back through today.
        val now = LocalDate.now()
        val formatter = DateTimeFormatter.ISO_LOCAL_DATE
        return when (range) {
            TimeRange.DAILY -> {
                val today = now.format(formatter)
                today to today
            }
            TimeRange.WEEKLY -> {
                val weekAgo = now.minusWeeks(1).format(formatter)
                weekAgo to now.format(formatter)
            }
            TimeRange.MONTHLY -> {
                // minusMonths clamps to the last valid day, so on the 31st of a month that follows
                // a 30-day month the range starts on the 30th.
                val monthAgo = now.minusMonths(1).format(formatter)
                monthAgo to now.format(formatter)
            }
            // ALL_TIME starts at a fixed earliest date, so nothing logged before it is counted.
            TimeRange.ALL_TIME -> {
                "2000-01-01" to now.format(formatter)
            }
        }
    }
    
    // Progress workouts based on selected range
    val progressWorkouts: StateFlow<List<CompletedWorkout>> = _progressRange
        .flatMapLatest { range ->
            val (startDate, endDate) = getDateRange(range)
            // Bounds are computed only when a range is emitted, so a flow still collecting after
            // midnight keeps the earlier bounds until a different range is selected.
            repository.getCompletedWorkoutsInDateRange(startDate, endDate)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    
    // Total hours logged for progress range (based on actual activity duration)
    val totalHoursLogged: StateFlow<Double> = _progressRange
        .flatMapLatest { range ->
            val (startDate, endDate) = getDateRange(range)
            // Runs its own copy of the same query as progressWorkouts instead of sharing that
            // flow. Example: durations 1800 and 3600 plus one null sum to 5400, which gives 1.5
            // hours.
            repository.getCompletedWorkoutsInDateRange(startDate, endDate)
        }
        .map { workouts ->
            val totalSeconds = workouts.sumOf { workout ->
                // Workouts without a duration count as zero seconds
                workout.actualDuration ?: 0
            }
            // Convert seconds to hours
            totalSeconds / 3600.0
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)
    
    // Adherence rate for progress range (based on dates in range)
    val adherenceRate: StateFlow<Int> = _progressRange
        .flatMapLatest { range ->
            val (startDate, endDate) = getDateRange(range)
            
            // Get all plans and check them against each date in the range
            repository.getAllWorkoutPlans().map { plans ->
                val formatter = DateTimeFormatter.ISO_LOCAL_DATE
                // Parsing cannot fail here because both ends come from getDateRange in ISO form.
                val start = LocalDate.parse(startDate)
                val end = LocalDate.parse(endDate)
                
                // Each day adds at most one to each counter, so completed days never exceed
                // planned days and the rate stays within 0 to 100.
                var totalPlannedDays = 0
                var totalCompletedDays = 0
                var current = start
                
                // Walks every day in the range, start and end included; for ALL_TIME that is every
                // day since the fixed start, with one database read for each planned day.
                while (!current.isAfter(end)) {
                    // Check if this day has a plan
                    val hasPlan = plans.any { plan ->
                        if (plan.recurringDays.isNotEmpty()) {
                            // This yields the 1..7 numbering of the days' order in DayOfWeek,
                            // which getSelectedDays reads from recurringDays.
                            val dayOfWeek = when (current.dayOfWeek) {
                                // Example: a Wednesday maps to 3, which matches the DayOfWeek
                                // entry with ordinal 2. Unlike todayWorkoutPlan, a plan with
                                // recurring days is matched by weekday even if it also has a date,
                                // and plans on hold still count as planned.
                                java.time.DayOfWeek.MONDAY -> 1
                                java.time.DayOfWeek.TUESDAY -> 2
                                java.time.DayOfWeek.WEDNESDAY -> 3
                                java.time.DayOfWeek.THURSDAY -> 4
                                java.time.DayOfWeek.FRIDAY -> 5
                                java.time.DayOfWeek.SATURDAY -> 6
                                java.time.DayOfWeek.SUNDAY -> 7
                            }
                            plan.getSelectedDays().any { it.ordinal + 1 == dayOfWeek }
                        } else {
                            // A plan's date is checked only when it has no recurring days.
                            plan.date == current.format(formatter)
                        }
                    }
                    
                    if (hasPlan) {
                        // The first() call below takes one snapshot of that day's logs, so this
                        // rate re-emits when the plan list or the range changes, not when a
                        // workout is logged.
                        totalPlannedDays++
                        // A day counts as completed if any workout was logged on it
                        val dayWorkouts = repository.getCompletedWorkoutsByDate(current.format(formatter)).first()
                        if (dayWorkouts.isNotEmpty()) {
                            totalCompletedDays++
                        }
                    }
                    
                    current = current.plusDays(1)
                }
                
                // The rate is truncated: 2 completed of 3 planned gives 66.67, reported as 66.
                // With no planned days it is 0, so the division is never by zero.
                if (totalPlannedDays > 0) {
                    ((totalCompletedDays.toDouble() / totalPlannedDays.toDouble()) * 100).toInt()
                } else {
                    0
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    
    // Chart data for visualization
    val chartData: StateFlow<List<Pair<String, Float>>> = _progressRange
        .flatMapLatest { range ->
            val (startDate, endDate) = getDateRange(range)
            
            // Builds one entry per day of the range in date order, matching plans by weekday or
            // date the same way adherenceRate does, except that plans on hold are skipped here.
            repository.getAllWorkoutPlans().map { plans ->
                val formatter = DateTimeFormatter.ISO_LOCAL_DATE
                val start = LocalDate.parse(startDate)
                val end = LocalDate.parse(endDate)
                
                val data = mutableListOf<Pair<String, Float>>()
                var current = start
                
                // WEEKLY yields eight entries, so the first and last carry the same weekday label;
                // the labels alone do not identify a day.
                while (!current.isAfter(end)) {
                    // Check if this day has a plan that was not on hold
                    val hasActivePlan = plans.any { plan ->
                        if (plan.isOnHold) return@any false
                        
                        if (plan.recurringDays.isNotEmpty()) {
                            val dayOfWeek = when (current.dayOfWeek) {
                                java.time.DayOfWeek.MONDAY -> 1
                                java.time.DayOfWeek.TUESDAY -> 2
                                java.time.DayOfWeek.WEDNESDAY -> 3
                                java.time.DayOfWeek.THURSDAY -> 4
                                java.time.DayOfWeek.FRIDAY -> 5
                                java.time.DayOfWeek.SATURDAY -> 6
                                java.time.DayOfWeek.SUNDAY -> 7
                            }
                            plan.getSelectedDays().any { it.ordinal + 1 == dayOfWeek }
                        } else {
                            plan.date == current.format(formatter)
                        }
                    }
                    
                    if (hasActivePlan) {
                        // The short weekday name follows the default locale, so labels change with
                        // the device language.
                        val dayLabel = current.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault())
                        // Days with an active plan are marked 1, others 0
                        data.add(dayLabel to 1f)
                    } else {
                        val dayLabel = current.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault())
                        data.add(dayLabel to 0f)
                    }
                    
                    current = current.plusDays(1)
                }
                
                // Values are only 1 or 0; they mark days with an active plan, not days with logged
                // workouts.
                data
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    
    // Editing state
    private val _editingPlanId = MutableStateFlow<Long?>(null)
    /**
     * editingPlanId and editingExerciseId are only set and cleared by the methods below; nothing
     * else in this class reads them.
     */
    val editingPlanId: StateFlow<Long?> = _editingPlanId.asStateFlow()
    
    private val _editingExerciseId = MutableStateFlow<Long?>(null)
    val editingExerciseId: StateFlow<Long?> = _editingExerciseId.asStateFlow()
    
    /**
     * The exercise gets only the given fields; unlike saveWorkoutPlanEnhanced there is no
     * try/catch, and the success message is set once insertExercise returns.
     */
    fun addExercise(name: String, type: ExerciseType, trackingType: TrackingType, notes: String = "") {
        viewModelScope.launch {
            val exercise = Exercise(
                name = name,
                type = type,
                trackingType = trackingType,
                notes = notes
            )
            repository.insertExercise(exercise)
            _uiState.update { it.copy(showSuccessMessage = true, successMessage = "Exercise added!") }
        }
    }
    
    /**
     * A non-empty recurringDays makes the plan recurring with an empty date; otherwise it is dated
     * specificDate, or the viewed date when that is empty. Only dated plans are looked up for
     * update, so saving a recurring plan always builds a new WorkoutPlan.
     */
    fun saveWorkoutPlanEnhanced(
        name: String,
        recurringDays: String = "",
        specificDate: String = "",
        alertType: AlertType = AlertType.BOTH,
        repeatCount: Int = 0,
        morningReminderTime: String = "07:00",
        enableMorningReminder: Boolean = true,
        enableExerciseReminders: Boolean = true,
        exercises: List<PlannedExerciseData>
    ) {
        viewModelScope.launch {
            try {
                // isLoading is turned on here and reset in both the success path and the catch
                // block.
                _uiState.update { it.copy(isLoading = true, error = null) }
                
                val isRecurring = recurringDays.isNotEmpty()
                val planDate = if (isRecurring) "" else specificDate.ifEmpty { currentDate.value }
                
                // Check if plan exists for this date
                val existingPlan = if (!isRecurring) {
                    repository.getWorkoutPlanByDate(planDate)
                } else null
                
                // Create or update plan
                val plan = if (existingPlan != null) {
                    // copy keeps the id, date and completion fields of the stored plan and
                    // replaces only the edited settings.
                    existingPlan.copy(
                        name = name,
                        recurringDays = recurringDays,
                        alertType = alertType.name,
                        repeatCount = repeatCount,
                        morningReminderTime = morningReminderTime,
                        enableMorningReminder = enableMorningReminder,
                        enableExerciseReminders = enableExerciseReminders,
                        updatedAt = System.currentTimeMillis()
                    )
                } else {
                    WorkoutPlan(
                        name = name,
                        recurringDays = recurringDays,
                        date = planDate,
                        alertType = alertType.name,
                        repeatCount = repeatCount,
                        morningReminderTime = morningReminderTime,
                        enableMorningReminder = enableMorningReminder,
                        enableExerciseReminders = enableExerciseReminders
                    )
                }
                
                // The plan is saved first so the id it returns can be set as workoutPlanId on
                // every planned exercise added below.
                val planId = repository.saveWorkoutPlan(plan)
                
                // Delete existing planned exercises
                if (existingPlan != null) {
                    // The stored plan's old exercises are removed by its own id before the new
                    // ones go in, so an edit replaces the list rather than appending to it.
                    repository.getPlannedExercisesList(existingPlan.id).forEach { ex ->
                        repository.deletePlannedExercise(ex)
                    }
                }
                
                // Add new planned exercises
                exercises.forEachIndexed { index, exerciseData ->
                    val plannedExercise = PlannedExercise(
                        workoutPlanId = planId,
                        exerciseId = exerciseData.exerciseId,
                        scheduledTime = exerciseData.scheduledTime,
                        targetReps = exerciseData.targetReps,
                        targetSets = exerciseData.targetSets,
                        targetWeight = exerciseData.targetWeight,
                        targetDuration = exerciseData.targetDuration,
                        orderIndex = index,
                        notes = exerciseData.notes
                    )
                    // Each row gets orderIndex equal to its index in exercises, so the caller's
                    // order becomes the stored order, starting at 0.
                    repository.insertPlannedExercise(plannedExercise)
                }
                
                // Schedule notifications if the morning reminder is enabled
                if (enableMorningReminder) {
                    // Reminders are scheduled only when the morning reminder is on;
                    // scheduleNotifications also returns early for AlertType.NONE.
                    scheduleNotifications(planId, morningReminderTime, recurringDays, alertType, exercises)
                }
                
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        showSuccessMessage = true,
                        successMessage = "Workout plan saved successfully!"
                    )
                }
            } catch (e: Exception) {
                // An exception from any step above ends here, and its message is shown through
                // uiState.error.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Failed to save workout plan: ${e.message}"
                    )
                }
            }
        }
    }
    
    private fun scheduleNotifications(
        planId: Long,
        morningReminderTime: String,
        recurringDays: String,
        alertType: AlertType,
        exercises: List<PlannedExerciseData>
    ) {
        if (alertType == AlertType.NONE) return
        
        // Schedule morning reminder
        val timeParts = morningReminderTime.split(":")
        // Example: "06:45" splits into hour 6 and minute 45; a part that is not a number falls
        // back to 7 for the hour or 0 for the minute.
        val hour = timeParts[0].toIntOrNull() ?: 7
        val minute = timeParts[1].toIntOrNull() ?: 0
        WorkoutReminderWorker.scheduleMorningNotification(getApplication(), hour, minute)
        
        // Per-exercise reminders are not scheduled
        exercises.forEach { exercise ->
        }
    }
    
    fun addPlannedExercise(
        exerciseId: Long,
        scheduledTime: String,
        targetSets: Int = 1,
        targetReps: Int? = null,
        targetWeight: Double? = null,
        targetDuration: Int? = null,
        notes: String = ""
    ) {
        viewModelScope.launch {
            val date = currentDate.value
            // Only a plan dated on the viewed day is found by getWorkoutPlanByDate; a recurring
            // plan shown for that day is not used here.
            val plan = repository.getWorkoutPlanByDate(date)
            
            // Create plan if doesn't exist
            val planId = if (plan == null) {
                // A missing plan is created with only its date set, then read back by date to
                // obtain its id.
                repository.saveWorkoutPlan(WorkoutPlan(date = date))
                repository.getWorkoutPlanByDate(date)!!.id
            } else {
                plan.id
            }
            
            // The position is the size of plannedExercises as last emitted, so the new exercise
            // goes after those shown for the viewed plan.
            val position = plannedExercises.value.size
            val plannedExercise = PlannedExercise(
                workoutPlanId = planId,
                exerciseId = exerciseId,
                scheduledTime = scheduledTime,
                targetSets = targetSets,
                targetReps = targetReps,
                targetWeight = targetWeight,
                targetDuration = targetDuration,
                orderIndex = position,
                notes = notes
            )
            repository.insertPlannedExercise(plannedExercise)
        }
    }
    
    /**
     * Deletes the given entity directly, with no lookup, message or error handling;
     * deletePlannedExercise below is the id-based variant.
     */
    fun removePlannedExercise(plannedExercise: PlannedExercise) {
        viewModelScope.launch {
            repository.deletePlannedExercise(plannedExercise)
        }
    }
    
    fun logCompletedWorkout(
        exerciseId: Long,
        plannedExerciseId: Long? = null,
        actualSets: Int = 1,
        actualReps: Int? = null,
        actualWeight: Double? = null,
        actualDuration: Int? = null,
        actualDistance: Double? = null,
        notes: String = ""
    ) {
        viewModelScope.launch {
            val date = currentDate.value
            // The workout is logged against the viewed date, which need not be today.
            val completedWorkout = CompletedWorkout(
                exerciseId = exerciseId,
                plannedExerciseId = plannedExerciseId,
                date = date,
                actualSets = actualSets,
                actualReps = actualReps,
                actualWeight = actualWeight,
                actualDuration = actualDuration,
                actualDistance = actualDistance,
                notes = notes
            )
            repository.insertCompletedWorkout(completedWorkout)
            
            // Only the flag is set; successMessage keeps whatever text it already had.
            _uiState.update { it.copy(showSuccessMessage = true) }
        }
    }
    
    fun markPlanCompleted(planId: Long) {
        viewModelScope.launch {
            val plan = todayWorkoutPlan.value
            // Acts only when planId matches the plan shown for the viewed date; any other id is
            // ignored without a message.
            if (plan != null && plan.id == planId) {
                val updatedPlan = plan.copy(
                    completionCount = plan.completionCount + 1
                )
                repository.saveWorkoutPlan(updatedPlan)
                
                // If repeat count reached, the plan is no longer active
                if (updatedPlan.hasCompletedAllRepeats()) {
                    // The incremented count is saved first; when hasCompletedAllRepeats then
                    // holds, a second save stores the same plan with isActive set to false.
                    repository.saveWorkoutPlan(updatedPlan.copy(
                        isActive = false
                    ))
                }
            }
        }
    }
    
    fun getExerciseStats(exerciseId: Long) {
        viewModelScope.launch {
            // The stats are delivered through uiState.currentExerciseStats rather than returned,
            // and each call replaces the previous result.
            val stats = repository.getExerciseStats(exerciseId)
            _uiState.update { it.copy(currentExerciseStats = stats) }
        }
    }
    
    fun setCurrentDate(date: String) {
        // Setting the date re-runs todayWorkoutPlan, plannedExercises and todayCompletedWorkouts
        // for the new day.
        _currentDate.value = date
    }
    
    fun goToToday() {
        _currentDate.value = getTodayDate()
    }
    
    fun clearSuccessMessage() {
        _uiState.update { it.copy(showSuccessMessage = false, successMessage = null) }
    }
    
    private fun getTodayDate(): String {
        // ISO_LOCAL_DATE yields yyyy-MM-dd, the form that every date string in this class uses.
        return LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
    }
    
    // Plan management functions
    
    /**
     * Toggle pause/resume status for the workout plan
     */
    fun togglePlanOnHold(planId: Long) {
        viewModelScope.launch {
            try {
                val plan = todayWorkoutPlan.value
                // Same guard as markPlanCompleted: only the plan currently shown for the viewed
                // date can be toggled.
                if (plan == null || plan.id != planId) return@launch
                
                val updatedPlan = plan.copy(
                    isOnHold = !plan.isOnHold,
                    updatedAt = System.currentTimeMillis()
                )
                repository.saveWorkoutPlan(updatedPlan)
                // The message is chosen from the new state, so pausing reports "Plan paused" and
                // resuming reports "Plan resumed".
                _uiState.update { it.copy(showSuccessMessage = true, successMessage = if (updatedPlan.isOnHold) "Plan paused" else "Plan resumed") }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Failed to update plan: ${e.message}") }
            }
        }
    }
    
    /**
     * Delete a workout plan
     */
    fun deleteWorkoutPlan(planId: Long) {
        viewModelScope.launch {
            try {
                val plan = todayWorkoutPlan.value
                // Only the plan currently shown can be deleted; another id returns without any
                // message.
                if (plan == null || plan.id != planId) return@launch
                
                repository.deleteWorkoutPlan(plan)
                _uiState.update { it.copy(showSuccessMessage = true, successMessage = "Plan deleted") }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Failed to delete plan: ${e.message}") }
            }
        }
    }
    
    /**
     * Delete a planned exercise
     */
    fun deletePlannedExercise(plannedExerciseId: Long) {
        viewModelScope.launch {
            try {
                // Looks up the row in the list currently emitted, so an id that is not shown for
                // the viewed plan is a silent no-op.
                val plannedExercise = plannedExercises.value.find { it.plannedExercise.id == plannedExerciseId }
                if (plannedExercise == null) return@launch
                
                repository.deletePlannedExercise(plannedExercise.plannedExercise)
                _uiState.update { it.copy(showSuccessMessage = true, successMessage = "Exercise removed") }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Failed to delete exercise: ${e.message}") }
            }
        }
    }
    
    /**
     * Set edit mode for a plan
     */
    fun setEditingPlan(planId: Long) {
        _editingPlanId.value = planId
        _uiState.update { it.copy(showSuccessMessage = true, successMessage = "Edit plan feature coming soon!") }
    }
    
    /**
     * Clear editing state
     */
    fun clearEditingPlan() {
        _editingPlanId.value = null
    }
    
    /**
     * Set edit mode for an exercise
     */
    fun setEditingExercise(exerciseId: Long) {
        _editingExerciseId.value = exerciseId
        _uiState.update { it.copy(showSuccessMessage = true, successMessage = "Edit exercise feature coming soon!") }
    }
    
    /**
     * Clear editing exercise state
     */
    fun clearEditingExercise() {
        _editingExerciseId.value = null
    }
    
    /**
     * Reset all app data
     */
    fun resetAllData() {
        // Runs on Dispatchers.IO and neither updates uiState nor catches errors.
        viewModelScope.launch(Dispatchers.IO) {
            repository.resetAllData()
        }
    }
}
