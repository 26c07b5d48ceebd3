/*
 * Builds and solves a simplex-style linear system. Each constraint helper takes a pooled row from
 * createRow, attaches slack or error variables and passes it to addRow, which substitutes the
 * existing rows into it, may pivot it in and then stores it in rows. minimize runs
 * applyInitialRow, then a dual pivot loop while any restricted row has a negative constant, then a
 * primal pivot loop, and finally copies each row's constant into its basic variable's
 * computedValue. Variables get increasing ids recorded in cache.variablesById, and growCapacity
 * doubles the arrays before ids or rows outgrow them. reset hands variables and rows back to the
 * cache pools for reuse.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Arrays;
import java.util.HashMap;

/**
 * This class contains the basic math for the linear system. Constraints are
 * added as rows, and the system is minimized by pivoting over those rows.
 */
public class LinearSystem {
    /**
     * Shared by every instance; when it is null, each counter update is skipped because every use
     * is guarded by a null check.
     */
    public static SolverMetrics metrics;
    /**
     * Static, and createVariable overwrites it with the doubled array length, so systems created
     * later start with the larger variables array.
     */
    private static int initialVariableCapacity = 1000;

    public static SolverMetrics getMetrics() {
        return metrics;
    }

    /**
     * Highest id handed out so far. It is incremented before it is assigned, so ids start at 1 and
     * slot 0 of variablesById is never filled here.
     */
    int lastVariableId = 0;

    private HashMap<String, SolverVariable> variablesByName = null;

    private int capacity = 32;
    private int capacityLimit = capacity;

    LinearConstraint[] rows = null;

    public boolean graphOptimized = false;

    private boolean[] visited = new boolean[capacity];

    /**
     * Moves in step with lastVariableId and always equals it plus one, so loops over 0..usedSize
     * cover every assigned id.
     */
    int usedSize = 1;
    /**
     * Only rows[0..rowCount) are active; slots beyond that may still hold stale rows until
     * addRowEntry or clearRows releases them.
     */
    int rowCount = 0;
    private int rowLimit = capacity;
    private SolverVariable[] variables = new SolverVariable[initialVariableCapacity];
    private int variableCount = 0;
    private LinearConstraint[] rowPool = new LinearConstraint[capacity];
    final DrawContext cache;
    private Row rowSolver;
    /**
     * Scratch goal row that addRow fills from an incoming row so the pivot loop can run on it.
     */
    private final Row tempRow;

    /**
     * Default constructor, creates rows and the internal cache for the
     * solver
     */
    public LinearSystem() {
        rows = new LinearConstraint[capacity];
        // This runs before cache is assigned. It works only because a fresh array holds nothing
        // but nulls, so the pool is never touched.
        clearRows();
        cache = new DrawContext();
        rowSolver = new SimplexSolver(cache);
        tempRow = new LinearConstraint(cache);
    }

    /**
     * Doubles the capacity of the row and variable arrays.
     */
    private void growCapacity() {
        // Example: capacity 32 becomes 64, and rows, variablesById and visited all take the new
        // length. visited is reallocated instead of copied because pivotLoop clears it before each
        // use.
        capacity = capacity * 2;
        rows = Arrays.copyOf(rows, capacity);
        cache.variablesById = Arrays.copyOf(cache.variablesById, capacity);
        visited = new boolean[capacity];
        capacityLimit = capacity;
            rowLimit = capacity;
        if (metrics != null) {
            metrics.growCapacityCalls++;
            metrics.maxCapacity = Math.max(metrics.maxCapacity, capacity);
            // Rows and variable ids share one capacity, so the row maximum mirrors the overall
            // maximum.
            metrics.maxRowCapacity = metrics.maxCapacity;
        }
    }

    /**
     * Releases all rows back to the pool
     */
    private void clearRows() {
        for (int i = 0; i < rows.length; i++) {
            LinearConstraint row = rows[i];
            if (row != null) {
                // Nulling the slot right after releasing the row stops the same row from being
                // released twice on a later clear.
                cache.constraintPool.release(row);
            }
            rows[i] = null;
        }
    }

    public void reset() {
        // Every registered variable is reset first. Then only the variables created through
        // createVariable, tracked in variables[0..variableCount), go back to the pool.
        for (int i = 0; i < cache.variablesById.length; i++) {
            SolverVariable variable = cache.variablesById[i];
            if (variable != null) {
                variable.reset();
            }
        }

        cache.variablePool.releaseAll(variables, variableCount);
        variableCount = 0;
        Arrays.fill(cache.variablesById, null);
        if (variablesByName != null) {
            variablesByName.clear();
        }
        lastVariableId = 0;
        rowSolver.clear();
        usedSize = 1;
        // The used flags are cleared while the rows are still reachable, before clearRows releases
        // them.
        for (int i = 0; i < rowCount; i++) {
            rows[i].used = false;
        }
        clearRows();
        rowCount = 0;

    }

    /**
     * Returns null for a null anchor or for any object that is not a ConnectionAnchor. An anchor's
     * variable is registered again when its id is unset (-1), above lastVariableId, or missing
     * from the table. Example: after reset, lastVariableId is 0, so a variable still carrying id 5
     * is reset and gets id 1.
     */
    public SolverVariable getVariable(Object anchor) {
        SolverVariable  variable = null;
        if (anchor != null) {
            // The check runs before any id is taken, so variablesById[lastVariableId + 1] is
            // guaranteed to fit.
            if (usedSize + 1 >= capacityLimit) {
                growCapacity();
            }
            if (anchor instanceof ConnectionAnchor) {
                variable = ((ConnectionAnchor)anchor).getSolverVariable();
                if (variable == null) {
                    ((ConnectionAnchor) anchor).resolve(cache);
                    variable = ((ConnectionAnchor)anchor).getSolverVariable();
                }
                if (variable.id == -1 || variable.id > lastVariableId
                        || cache.variablesById[variable.id] == null) {
                    if (variable.id != -1) {
                        variable.reset();
                    }
                    lastVariableId++;
                    usedSize++;
                    variable.id = lastVariableId;
                    variable.type = SolverVariable.Type.UNRESTRICTED;
                    cache.variablesById[lastVariableId] = variable;

                }

            }

        }
        return variable;
    }

    /**
     * Create a new row, initiate it and return it for use in the solver.
     *
     * @return return a new LinearConstraint
     */
    public LinearConstraint createRow() {
        // Rows come from the cache pool when one is available; a reused row is reset so no entries
        // from its previous use remain.
        LinearConstraint linearConstraint = cache.constraintPool.acquire();
        if (linearConstraint == null) {
            linearConstraint = new LinearConstraint(cache);
        } else {
            linearConstraint.reset();
        }

        SolverVariable.resetCounter();

        return linearConstraint;
    }

    /**
     * Create a new SolverVariable and add it to the solver
     *
     * @return return the new variable added to the system
     */
    public SolverVariable createSlackVariable() {
        SolverMetrics metrics = getMetrics();
        if (metrics != null) {
            metrics.slackCreated++;
        }
            // Example: with capacity 32 and usedSize 31, 31 + 1 >= 32 doubles the capacity to 64
            // before the new id 31 is written.
            if (usedSize + 1 >= capacityLimit) {
                growCapacity();
            }
        SolverVariable variable = createVariable( SolverVariable.Type.SLACK, null);
        lastVariableId++;
        usedSize++;
        variable.id = lastVariableId;
        cache.variablesById[lastVariableId] = variable;


        return variable;
    }

    /**
     * Same registration steps as createSlackVariable but counted separately; addRow uses it as the
     * basic variable of rows that need an extra slack.
     */
    public SolverVariable createExtraSlackVariable() {
        SolverMetrics metrics = getMetrics();
        if (metrics != null) {
            metrics.extraSlacksCreated++;
        }
            if (usedSize + 1 >= capacityLimit) {
                growCapacity();
            }
        SolverVariable variable = createVariable( SolverVariable.Type.SLACK, null);
        lastVariableId++;
        usedSize++;
        variable.id = lastVariableId;
        cache.variablesById[lastVariableId] = variable;


        return variable;
    }

    private void initializeRow(LinearConstraint row) {
        row.initialize(this, 0);
    }

    /**
     * Despite its name, no row is added to the system: a new error variable of the given strength
     * is attached to the given row with margin as its weight.
     */
    void addSlackRow(LinearConstraint linearConstraint, int margin, int strength) {
        SolverVariable slackVariable = createErrorVariable(strength, null);
        linearConstraint.addError(slackVariable, margin);
    }

    /**
     * Besides taking the next id like the other creators, the variable is registered with
     * rowSolver through addSingleError, so the goal row passed to minimizeRow includes it.
     */
    public SolverVariable createErrorVariable(int strength, String str) {
        if (getMetrics() != null) {
            getMetrics().errorsCreated++;
        }

            if (usedSize + 1 >= capacityLimit) {
                growCapacity();
            }
        SolverVariable variable = createVariable(SolverVariable.Type.ERROR, str);
        lastVariableId++;
        usedSize++;
        variable.id = lastVariableId;
        variable.strength = strength;
        cache.variablesById[lastVariableId] = variable;
        rowSolver.addSingleError(variable);
        return variable;
    }

    /**
     * Takes a variable from the pool or builds a new one and records it in variables so reset can
     * release it. No id is assigned here; every caller sets one right after.
     */
    private SolverVariable createVariable(SolverVariable.Type type, String prefix) {
        SolverVariable variable = cache.variablePool.acquire();
        if (variable == null) {
            variable = new SolverVariable(type, prefix);
            variable.initialize(type, prefix);
        } else {
            variable.reset();
            variable.initialize(type, prefix);
        }
        if (variableCount >= variables.length) {
            // Doubles the tracking array when it is full, for example 1000 to 2000 slots.
            initialVariableCapacity = variables.length * 2;
            variables = Arrays.copyOf(variables, initialVariableCapacity);
        }
        variables[variableCount++] = variable;

        return variable;
    }

    /**
     * Rounds by adding 0.5 and truncating: 12.4 gives 12 and 12.5 gives 13, while -0.7 gives 0
     * because the cast truncates toward zero. An anchor with no variable yields 0.
     */
    public int getObjectVariableValue(Object anchor) {
        SolverVariable variable = ((ConnectionAnchor) anchor).getSolverVariable();
        return variable != null ? (int) (variable.computedValue + 0.5F) : 0;
    }

    /**
     * When graphOptimized is set and every active row is initialized (constant only), no pivoting
     * is needed and the constants are copied directly. Otherwise the full solve runs.
     */
    public void minimize()
            throws Exception {
        if (getMetrics() != null) {
            getMetrics().solveCalls++;
        }
        if (graphOptimized) {
            if (getMetrics() != null) {
                getMetrics().tempRowSolves++;
            }
            boolean valid = true;
            for (int i = 0; i < rowCount; i++) {
                if (!rows[i].initialized) {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                minimizeRow(rowSolver);
            } else {
                if (getMetrics() != null) {
                    getMetrics().updateVariableCalls++;
                }
                updateVariables();
            }
        } else {
            minimizeRow(rowSolver);
        }

    }

    /**
     * Order matters: existing rows are substituted into the goal first, the dual loop then removes
     * negative constants, the primal loop optimizes, and only then are the values written back.
     */
    void minimizeRow(Row goalRow) throws Exception {
        if (metrics != null) {
            metrics.minimizeCalls++;
            metrics.maxUsedSize = Math.max(metrics.maxUsedSize, usedSize);
            metrics.maxRowCount = Math.max(metrics.maxRowCount, rowCount);
        }
        applyInitialRow((LinearConstraint) goalRow);
        dualPivotLoop(goalRow);
        pivotLoop(goalRow, false);
        updateVariables();
    }

    /**
     * Substitution only happens when rows exist. A row left with no entries holds only its
     * constant and is marked initialized.
     */
    private final void applyInitialRow(LinearConstraint row){
        if (rowCount > 0) {
            row.entries.updateFromRows(row, rows);
            if (row.entries.size == 0) {
                row.initialized = true;
            }
        }
    }

    /**
     * Add a new row to the system.
     *
     * @param row_ the row added
     */
    public void addRow(LinearConstraint row_) {
        // A null row is silently ignored.
        if (row_ == null) {
            return;
        }

        SolverMetrics metrics = getMetrics();
        if (metrics != null) {
            metrics.addRowCalls++;
            if (row_.initialized) {
                metrics.constantRowAdds++;
            }
        }

            // Grows when the next row slot or the next variable id would reach the current limit.
            if (rowCount + 1 >= rowLimit||  usedSize + 1 >= capacityLimit) {
                growCapacity();
            }
        // If not an initial row - apply the list of current rows
        // to the incoming row (except when we're dealing with a constant
        // row).
        boolean added = false;
        // Initialized rows skip substitution and the extra-slack step and are stored directly
        // below.
        if (!row_.initialized) {
            applyInitialRow(row_);
            // A row that becomes empty after substitution is dropped and never stored.
            if (row_.isEmpty()) {
                return;
            }

            row_.normalizeSign();

            // If the row needs it, we add an extra slack variable and pivot
            if (row_.tryInitialize(this)) {
                SolverVariable extra = createExtraSlackVariable();
                row_.variable = extra;
                addRowEntry(row_);
                added = true;
                tempRow.initFromRow(row_);
                pivotLoop(tempRow, true);
                // extra.index becomes -1 when a pivot in the loop above moved extra out of its
                // row. Only in that case is the row pivoted again if needed and rowCount reduced
                // by one.
                if (extra.index == -1) {
                    // the row has been added - let's pivot
                    if (row_.variable == extra) {
                        SolverVariable pivotCandidate = row_.findPivotCandidate(extra);
                        if (pivotCandidate != null) {
                            if (metrics != null) {
                                metrics.pivotOperations++;
                            }
                            row_.pivot(pivotCandidate);
                        }
                    }
                    if (!row_.initialized) {
                        row_.variable.updateRow(row_);
                    }
                    rowCount--;
                }
            }
            // A row that isEnterable rejects is not stored, even when it came through the
            // extra-slack branch.
            if (!row_.isEnterable()) {
                return;
            }
        }

        // Rows that were not already stored in the extra-slack branch are appended here.
        if (!added) {
            addRowEntry(row_);
        }
    }

    private final void addRowEntry(LinearConstraint linearConstraint) {
        // A stale row left in this slot from earlier use is returned to the pool before it is
        // overwritten.
        if (rows[rowCount] != null) {
            cache.constraintPool.release(rows[rowCount]);
        }
        rows[rowCount] = linearConstraint;
        // The basic variable's index records which slot holds its row; the pivot loops read and
        // update this link.
        linearConstraint.variable.index = rowCount;
        rowCount++;
        linearConstraint.variable.updateRow(linearConstraint);
    }

    /**
     * Multiple iterations of the Simplex algorithm, limited to twice the
     * number of used variables.
     */
    private final int pivotLoop(Row goalRow, boolean isTempRow) {
        if (getMetrics() != null) {
            getMetrics().pivotCalls++;
        }

        // Are we satisfied with our solution yet?
        boolean done = false;

        // mark all variables as candidates for pivoting
        for (int i = 0; i < usedSize; i++) {
            visited[i] = false;
        }

        int tries = 0;
        while (true) {
            if (done) {
                break;
            }
            if (getMetrics() != null) {
                getMetrics().pivotIterations++;
            }
            tries++;
            if (tries >= usedSize * 2) {
                break;
            }

            // Safeguard - make sure we don't have a pivot variable
            // that's currently in the pivot itself
            if (goalRow.getPivotVariable() != null) {
                // The goal row's own pivot variable is marked visited so it is never chosen as a
                // candidate.
                visited[goalRow.getPivotVariable().id] = true;
            }

            // Get the best pivot candidate
            SolverVariable pivotCandidate = goalRow.getPivotCandidate(this, visited);
            if (pivotCandidate != null) {
                // A candidate that was already visited ends the loop, which stops the same
                // variable from being pivoted in again and again.
                if (visited[pivotCandidate.id]) {
                    break;
                }
                visited[pivotCandidate.id] = true;
            }

            if (pivotCandidate != null) {
                // Now for the pivot candidate, we find the row that's most
                // restrictive.
                float min = Float.MAX_VALUE;
                int pivotRowIndex = -1;
                for (int i = 0; i < rowCount; i++) {
                    LinearConstraint current = rows[i];
                    // Unrestricted rows, constant-only rows and rows that cannot pivot on the
                    // candidate take no part in the ratio test.
                    if (current.variable.type == SolverVariable.Type.UNRESTRICTED
                            || current.initialized
                            || !current.canPivotOn(pivotCandidate)) {
                        continue;
                    }

                    float a_j = current.entries.getCoefficient(pivotCandidate);
                    // Ratio test over negative coefficients only. Example: constant 6 with a_j -2
                    // gives 3, and constant 4 with a_j -1 gives 4, so the first row wins with 3.
                    if (a_j < 0) {
                        float value = -current.constant / a_j;
                        if (value < min) {
                            min = value;
                            pivotRowIndex = i;
                        }
                    }
                }

                if (pivotRowIndex > -1) {
                    // Finally - we've found the row we want to pivot on,
                    // let's do it!
                    LinearConstraint pivotRow = rows[pivotRowIndex];
                    // The index is cleared because pivot changes the row's basic variable. The new
                    // basic variable is then linked to the same slot, and the old one stays at -1.
                    pivotRow.variable.index = -1;
                    SolverMetrics metrics = getMetrics();
                    if (metrics != null) {
                        metrics.pivotOperations++;
                    }
                    pivotRow.pivot(pivotCandidate);

                    pivotRow.variable.index = pivotRowIndex;
                    pivotRow.variable.updateRow(pivotRow);
                } else {
                    done = true;
                }
            } else {
                done = true; // No optimization candidate found - we're done.
            }
        }

        return tries;
    }

    /**
     * dual pivot loop
     *
     */
    private int dualPivotLoop(Row goalRow)
            throws Exception {
        //Check if we have any negative row. If we have
        // a negative row that means we need to run the dual simplex
        boolean hasNegative = false;

        // Unrestricted rows are skipped, and if no restricted row has a negative constant the dual
        // loop does nothing and returns 0.
        for (int i = 0; i < rowCount; i++) {
            if (rows[i].variable.type == SolverVariable.Type.UNRESTRICTED) {
                continue;
            }
            if (rows[i].constant < 0.0F) {
                hasNegative = true;
                break;
            }
        }

        int tries = 0;

        if (!hasNegative) {
            return tries;
        }

        boolean done = false;
        while (!done) {
            if (getMetrics() != null) {
                getMetrics().dualPivotIterations++;
            }
            tries++;
            float min = Float.MAX_VALUE;
            int strength = 0;
            int leavingRowIndex = -1;
            int pivotVariableIndex = -1;

            for (int i = 0; i < rowCount; i++) {
                LinearConstraint currentRow = rows[i];
                if (currentRow.variable.type == SolverVariable.Type.UNRESTRICTED) {
                    continue;
                }
                if (currentRow.initialized) {
                    continue;
                }
                if (currentRow.constant < 0) {
                    // Now let's find a potential pivot variable
                    for (int j = 1; j < usedSize; j++) {
                        SolverVariable current = cache.variablesById[j];
                        float a_j = currentRow.entries.getCoefficient(current);
                        if (a_j <= 0) {
                            // not a candidate
                            continue;
                        }
                        // Any strength above the current one replaces the pick, so the first
                        // positive coefficient already drives strength up to 6. After that, only
                        // the smallest goal[6] / a_j can replace it.
                        for (int k = 0; k < 7; k++) {
                            float value = (current.goal[k]) / a_j;
                            if ((value < min && k == strength)
                                    || (k > strength)) {
                                min = value;
                                pivotVariableIndex = j;
                                leavingRowIndex = i;
                                strength = k;
                            }
                        }
                    }
                }
            }

            if (leavingRowIndex != -1) {
                LinearConstraint pivotRow = rows[leavingRowIndex];
                pivotRow.variable.index = -1;
                SolverMetrics metrics = getMetrics();
                if (metrics != null) {
                    metrics.pivotOperations++;
                }
                pivotRow.pivot(cache.variablesById[pivotVariableIndex]);

                pivotRow.variable.index = leavingRowIndex;
                pivotRow.variable.updateRow(pivotRow);
            } else {
                done = true; /// we're finished and can't find a pivot variable
            }

            // limit the number of iterations
            if (tries > usedSize / 2) {
                done = true;
            }
        }
        return tries;
    }

    /**
     * Update all the variables in the system with the value in the rows.
     */
    private void updateVariables() {
        // Only variables that head a row get a new value; every other variable keeps its previous
        // computedValue.
        for (int i = 0; i < rowCount; i++) {
            LinearConstraint row = rows[i];
            row.variable.computedValue = row.constant;
        }
    }

    public DrawContext getCache() {
        return cache;
    }

    public void addLowerConstraint(SolverVariable variableA, SolverVariable variableB,
                                   int margin, int strength) {
        // A strength of 6 adds no error variable. Otherwise the error margin is the slack's
        // coefficient negated and truncated, so a coefficient of -1 gives 1.
        LinearConstraint constraintRow = createRow();
        SolverVariable slackVariable = createSlackVariable();
        slackVariable.strength = 0;
        constraintRow.setupConstraint(variableA, variableB, slackVariable,  margin);
        if (strength != 6) {
            addSlackRow(constraintRow, (int) (constraintRow.entries.getCoefficient(
                    slackVariable) * -1), strength);
        }
        addRow(constraintRow);
    }

    public void addEqualityConstraint(SolverVariable variableA, SolverVariable variableB,
                                      boolean useError) {
        // Same steps as addLowerConstraint with a margin of 0. When useError is set, the error
        // variable always has strength 1.
        LinearConstraint row = createRow();
        SolverVariable slack = createSlackVariable();
        slack.strength = 0;
        row.setupConstraint(variableA, variableB, slack, 0);
        if (useError) {
            addSlackRow(row, (int) (row.entries.getCoefficient(slack) * -1),  1);
        }
        addRow(row);
    }

    public void addGreaterConstraint(SolverVariable variableA, SolverVariable variableB,
                                     int margin, int strength) {
        // Same steps as addLowerConstraint, except the row is built by setupGreaterConstraint.
        LinearConstraint constraintRow = createRow();
        SolverVariable slackVariable = createSlackVariable();
        slackVariable.strength = 0;
        constraintRow.setupGreaterConstraint(variableA, variableB, slackVariable,
                margin);
        if (strength != 6) {
            addSlackRow(constraintRow, (int) (constraintRow.entries.getCoefficient(
                    slackVariable) * -1),  strength);
        }
        addRow(constraintRow);
    }

    public void addGreaterEqualityConstraint(SolverVariable variableA, SolverVariable variableB, boolean useError) {
        // The greater-than form with a margin of 0; when useError is set, the error variable has
        // strength 1.
        LinearConstraint row = createRow();
        SolverVariable slack = createSlackVariable();
        slack.strength = 0;
        row.setupGreaterConstraint(variableA, variableB, slack,   0);
        if (useError) {
            addSlackRow(row,
                    (int)(row.entries.getCoefficient(slack) * -1),   1);
        }
        addRow(row);
    }

    public void addCenteringConstraint(SolverVariable variableA, SolverVariable variableB,
                                       int bias, float percent,
                                       SolverVariable variableC, SolverVariable variableD,
                                       int strength, int margin) {
        LinearConstraint row = createRow();
        row.setupCentering(variableA, variableB, bias, percent,
                variableC, variableD, strength);
        // When margin is not 6, the row is initialized with margin as the second argument before
        // it is added.
        if (margin != 6) {
            row.initialize(this, margin);

        }
        addRow(row);
    }

    public void addRatioConstraint(SolverVariable A1, SolverVariable A2,
                                   SolverVariable B1, SolverVariable B2, float ratio,
                                   int margin) {
        // Like addCenteringConstraint: unless margin is 6, the row is initialized with it before
        // addRow.
        LinearConstraint row = createRow();
        row.setupRatio(A1, A2, B1, B2, ratio);
        if (margin != 6) {
            row.initialize(this, margin);
        }
        addRow(row);
    }

    /**
     * The row is returned even when addRow discarded it for being empty or rejected by
     * isEnterable.
     */
    public  LinearConstraint createConstraintRow(SolverVariable variableA, SolverVariable variableB, int margin, int strength) {
        LinearConstraint row = createRow();
        row.setupWithMargin(variableA, variableB, margin);
        if (strength != 6) {
            row.initialize(this, strength);
        }
        addRow(row);
        return row;
    }

    /**
     * When the variable already heads a row, a constant-only or empty row just takes margin as its
     * constant, and any other row gets a new constant row added instead. When the variable heads
     * no row, a new row fixing it to margin is added.
     */
    public void addConstraintBound(SolverVariable variable, int margin) {
            int index = variable.index;
            if (variable.index != -1) {
                LinearConstraint constraintRow = rows[index];
                if (constraintRow.initialized) {
                    constraintRow.constant = margin;
                } else {
                    if (constraintRow.entries.size == 0) {
                        constraintRow.initialized = true;
                        constraintRow.constant = margin;
                    } else {
                        LinearConstraint newRow = createRow();
                        newRow.updateConstant(variable, margin);
                        addRow(newRow);
                    }
                }
            } else {
                LinearConstraint row = createRow();
                row.setupConstant(variable, margin);
                addRow(row);
            }
    }

    /**
     * Only builds the row; it is never added to the system here. When reversed is set, the row is
     * first initialized with strength 0.
     */
    public static LinearConstraint createRowWithRatio(LinearSystem system,
                                                      SolverVariable A1, SolverVariable A2, SolverVariable B1,
                                                      float ratio, boolean reversed) {
        LinearConstraint linearConstraint = system.createRow();
        if (reversed) {
            system.initializeRow(linearConstraint);
        }
        return linearConstraint.setupWithRatio(A1, A2, B1, ratio);
    }

    /**
     * Registers all eight edge anchors of both widgets as variables, then adds two rows. Vertical
     * edges are tied by sin(angle) times radius and horizontal edges by cos(angle) times radius,
     * with angle in radians. Example: angle 0 and radius 100 give a vertical offset of 0 and a
     * horizontal offset of 100.
     */
    public void addCircularConstraints(ConstraintWidget w1, ConstraintWidget w2, float angle, int radius){

        SolverVariable w1l = getVariable(w1.getAnchor(ConnectionAnchor.Side.LEFT));
        SolverVariable w1t = getVariable(w1.getAnchor(ConnectionAnchor.Side.TOP));
        SolverVariable w1r = getVariable(w1.getAnchor(ConnectionAnchor.Side.RIGHT));
        SolverVariable w1b = getVariable(w1.getAnchor(ConnectionAnchor.Side.BOTTOM));

        SolverVariable w2l = getVariable(w2.getAnchor(ConnectionAnchor.Side.LEFT));
        SolverVariable w2t = getVariable(w2.getAnchor(ConnectionAnchor.Side.TOP));
        SolverVariable w2r = getVariable(w2.getAnchor(ConnectionAnchor.Side.RIGHT));
        SolverVariable w2b = getVariable(w2.getAnchor(ConnectionAnchor.Side.BOTTOM));


        LinearConstraint row = createRow();
        row.setupCircular(w1t, w1b, w2t,w2b, (float) (Math.sin(angle)*radius));
        addRow(row);

        row = createRow();
        row.setupCircular(w1l, w1r, w2l,w2r, (float) (Math.cos(angle)*radius));
        addRow(row);

    }

    /**
     * Goal-row operations needed by pivotLoop, addRow and reset: finding the excluded pivot
     * variable and the next candidate, copying another row, taking error variables, and clearing.
     */
    interface Row {
        SolverVariable getPivotVariable();

        SolverVariable getPivotCandidate(LinearSystem system, boolean[] excluded);

        void initFromRow(Row row);

        void addSingleError(SolverVariable error);

        void clear();
    }
}
