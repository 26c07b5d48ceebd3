/*
 * Represents one linear equation of the form pivot = constant + Σ coefficient·variable, with the
 * coefficients held in a CoefficientList. The add… builders each put one kind of relation into the
 * row, usually with a non-negative constant. replaceVariable then solves the row for a chosen
 * variable, and addFromSystem picks that variable. The LinearSystem.Row methods let the system
 * copy, clear and pivot rows through a common interface.
 */
package com.brileto.color.phone.ringtone.flash;

public class LinearConstraint implements LinearSystem.Row {
    SolverVariable variable = null;
    float constant = 0;
    boolean used = false;
    boolean initialized = false;

    public final CoefficientList entries;

    public LinearConstraint(DrawContext drawContext) {
        entries = new CoefficientList(this, drawContext);
    }


    /**
     * Needs a pivot, and then either an unrestricted pivot or a constant that is not negative.
     */
    boolean isEnterable() {
        return variable != null && (variable.type == SolverVariable.Type.UNRESTRICTED
                || !(constant < 0));
    }


    @Override
    public String toString() {
        return format();
    }


    /**
     * Example: pivot x, constant 3 and entries {y:1, z:-2} give "x = 3.0 + y - 2.0 z". A null
     * pivot prints "0", a coefficient of 1 prints the name alone, and a row with no constant and
     * no terms ends in "0.0".
     */
    String format() {
        String conditionString = "";
        conditionString +=
                (variable == null) ? "" + "0" : "" + variable;
        conditionString += " = ";

        boolean addedVariable = false;
        if (constant != 0) {
            conditionString += constant;
            addedVariable = true;
        }

        int count = entries.count;
        for (int i = 0; i < count; i++) {
            SolverVariable v = entries.getVariable(i);
            if (v == null) {
                continue;
            }
            float amount = entries.getValue(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            // For the first term, only a leading "- " is written when the coefficient is negative,
            // with no " + ".
            if (!addedVariable) {
                if (amount < 0) {
                    conditionString += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    conditionString += " + ";
                } else {
                    conditionString += " - ";
                    amount *= -1;
                }
            }

            if (amount == 1) {
                conditionString += name;
            } else {
                conditionString += "" + amount + " " + name;
            }

            addedVariable = true;
        }
        if (!addedVariable) {
            conditionString += "0.0";
        }

        return conditionString;
    }


    /**
     * Unlike clear, this also resets the initialized flag.
     */
    public void reset() {
        variable = null;
        entries.clear();
        constant = 0;
        initialized = false;
    }


    boolean containsVariable(SolverVariable variable) {
        return entries.containsKey(variable);
    }


    /**
     * Leaves the entries alone, so a fresh row reads variable = value.
     */
    LinearConstraint setVariable(SolverVariable variable, int value) {
        this.variable = variable;
        this.variable.computedValue = value;
        this.constant = value;
        initialized = true;
        return this;
    }


    /**
     * Keeps the constant non-negative and flips the sign of the variable instead. For example, 5
     * gives 0 = 5 - v and -3 gives 0 = 3 + v, so v equals value either way.
     */
    public LinearConstraint addSingleConstant(SolverVariable variable, int value) {
        if (value < 0) {
            constant = value * -1;
            entries.put(variable, 1);
        } else {
            constant = value;
            entries.put(variable, -1);
        }
        return this;
    }


    /**
     * Encodes A - B = margin. For example, margin 4 gives 0 = 4 - A + B and margin -4 gives 0 = 4
     * + A - B. A zero margin leaves the existing constant as it is.
     */
    public LinearConstraint addDifference(SolverVariable A, SolverVariable B, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constant = margin;
        }
        if (!negative) {
            entries.put(A, -1);
            entries.put(B, 1);
        } else {
            entries.put(A, 1);
            entries.put(B, -1);
        }
        return this;
    }

    LinearConstraint addWeight(SolverVariable A, int weight) {
        entries.put(A, weight);
        return this;
    }


    /**
     * Encodes A = B + C + margin, using the same sign handling as addDifference.
     */
    public LinearConstraint addThreeTerms(SolverVariable A, SolverVariable B, SolverVariable C,
                                          int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constant = margin;
        }
        if (!negative) {
            entries.put(A, -1);
            entries.put(B, 1);
            entries.put(C, 1);
        } else {
            entries.put(A, 1);
            entries.put(B, -1);
            entries.put(C, -1);
        }
        return this;
    }


    /**
     * Encodes A = B - C + margin. Only C's sign differs from addThreeTerms.
     */
    public LinearConstraint addMixedThreeTerms(
            SolverVariable A, SolverVariable B, SolverVariable C, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constant = margin;
        }
        if (!negative) {
            entries.put(A, -1);
            entries.put(B, 1);
            entries.put(C, -1);
        } else {
            entries.put(A, 1);
            entries.put(B, -1);
            entries.put(C, 1);
        }
        return this;
    }


    /**
     * The constant is always reset to 0. In the general case ratioVar reduces to wh / height, for
     * example wh 2 and height 4 give 0.5. The equal-values case writes the same terms with a
     * coefficient of 1.
     */
    public LinearConstraint addRatioEntries(float wh, float width,
                                            float height, SolverVariable dimensionVariable, SolverVariable from, SolverVariable to,
                                            SolverVariable ratio) {
        constant = 0;
        if (width == 0 || wh == height) {
            entries.put(dimensionVariable, 1);
            entries.put(from, -1);
            entries.put(ratio, 1);
            entries.put(to, -1);
        } else if (wh == 0) {
            entries.put(dimensionVariable, 1);
            entries.put(from, -1);
        } else if (height == 0) {
            entries.put(to, 1);
            entries.put(ratio, -1);
        } else {
            float ratioVar = wh / width / (height / width);
            entries.put(dimensionVariable, 1);
            entries.put(from, -1);
            entries.put(ratio, ratioVar);
            entries.put(to, -ratioVar);
        }
        return this;
    }


    /**
     * Outside the special cases this encodes (1 - bias)(value - A - offset1) = bias(B - C -
     * offset2). For example, bias 0.25 gives coefficients 0.75, -0.75, -0.25 and 0.25.
     */
    LinearConstraint addDualBound(SolverVariable value, SolverVariable A, int offset1,
                                  float bias, SolverVariable B, SolverVariable C, int offset2) {
        // When A and B are the same variable the offsets and bias are ignored, and the row reads
        // value = 2A - C.
        if (A == B) {
            entries.put(value, 1);
            entries.put(C, 1);
            entries.put(A, -2);
            return this;
        }
        // This is the general relation scaled by 2. The constant is only overwritten when an
        // offset is positive, otherwise it keeps its earlier value.
        if (bias == 0.5f) {
            entries.put(value, 1);
            entries.put(A, -1);
            entries.put(B, -1);
            entries.put(C, 1);
            if (offset1 > 0 || offset2 > 0) {
                constant = -offset1 + offset2;
            }
        } else if (bias <= 0) {
            entries.put(value, -1);
            entries.put(A, 1);
            constant = offset1;
        } else if (bias >= 1) {
            entries.put(B, -1);
            entries.put(C, 1);
            constant = offset2;
        } else {
            entries.put(value, (1 - bias) * 1);
            entries.put(A, (1 - bias) * -1);
            entries.put(B, -bias);
            entries.put(C, 1 * bias);
            if (offset1 > 0 || offset2 > 0) {
                constant = (-offset1 * (1 - bias) + offset2 * bias);
            }
        }
        return this;
    }


    /**
     * Two error variables of opposite sign let the row's value move either up or down.
     */
    public LinearConstraint addError(LinearSystem system, int strength) {
        entries.put(system.createErrorVariable(strength, "ep"), 1);
        entries.put(system.createErrorVariable(strength, "em"), -1);
        return this;
    }

    @Override
    public void addSingleError(SolverVariable error) {
        // The weight of the error term grows with its strength
        float coefficiant = 1;
        // Strengths 1 to 5 map to 1, 1e3, 1e6, 1e9 and 1e12. Any other strength keeps the weight
        // 1.
        if (error.strength == 1) {
            coefficiant = 1;
        } else if (error.strength == 2) {
            coefficiant = 1000;
        } else if (error.strength == 3) {
            coefficiant = 1000000;
        } else if (error.strength == 4) {
            coefficiant = 1000000000;
        } else if (error.strength == 5) {
            coefficiant = 1000000000000f;
        }
        entries.put(error, coefficiant);
    }

    /**
     * Encodes A = (1 - value)·B + value·C. For example, value 0.25 gives A = 0.75B + 0.25C. The
     * constant is left unchanged.
     */
    LinearConstraint addScaledTerm(SolverVariable variableA, SolverVariable variableB,
                                   SolverVariable variableC,
                                   float value) {
        entries.put(variableA, -1);
        entries.put(variableB, 1 - value);
        entries.put(variableC, value);
        return this;
    }

    /**
     * Encodes A - B = value·(C - D).
     */
    public LinearConstraint addRatio(SolverVariable variableA, SolverVariable variableB,
                                     SolverVariable variableC, SolverVariable variableD, float value) {
        entries.put(variableA, -1);
        entries.put(variableB, 1);
        entries.put(variableC, value);
        entries.put(variableD, -value);
        return this;
    }


    /**
     * Encodes (C + D)/2 - (A + B)/2 = value, meaning one midpoint lies value away from the other.
     */
    public LinearConstraint addCenteredRatio(SolverVariable variableA, SolverVariable variableB,
                                             SolverVariable variableC, SolverVariable variableD, float value) {
        entries.put(variableC, 0.5f);
        entries.put(variableD, 0.5f);
        entries.put(variableA, -0.5f);
        entries.put(variableB, -0.5f);
        constant = -value;
        return this;
    }


    /**
     * Used to make the constant non-negative. entries.invert() is applied to the coefficients at
     * the same time, so the equation changes together with the constant.
     */
    void normalizeSign() {
        if (constant < 0) {
            constant *= -1;
            entries.invert();
        }
    }


    /**
     * Returns true only when pickVariable finds no candidate. Otherwise the candidate becomes the
     * pivot and the method returns false.
     */
    boolean addFromSystem(LinearSystem system) {

        boolean added = false;
        SolverVariable candidate = entries.pickVariable(system);
        if (candidate == null) {
            added = true;
        } else {
            replaceVariable(candidate);
        }
        if (entries.count == 0) {
            initialized = true;
        }
        return added;
    }

    @Override
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid) {
        return entries.getPivotCandidate(avoid, null);
    }

    SolverVariable findCandidate(SolverVariable pivotCandidate) {
        return entries.getPivotCandidate(null, pivotCandidate);
    }


    /**
     * Any old pivot is first moved into the entries with coefficient -1, turning the row into 0 =
     * constant + Σ terms. The row is then solved for the new variable. For example, 0 = 4 + 2x
     * gives amount -2, constant -2 and the rest divided by -2.
     */
    void replaceVariable(SolverVariable variable) {
        if (this.variable != null) {
            entries.put(this.variable, -1);
            this.variable = null;
        }
        float amount = entries.remove(variable, true) * -1;
        this.variable = variable;
        // A coefficient of -1 already leaves the variable isolated, so no division is needed.
        if (amount == 1) {
            return;
        }
        constant = constant / amount;
        entries.divideBy(amount);
    }


    @Override
    public void clear() {
        entries.clear();
        variable = null;
        constant = 0;
    }


    /**
     * Copies only the coefficients and clears the pivot. Rows of other Row types leave this row
     * untouched.
     */
    @Override
    public void initFromRow(LinearSystem.Row row) {
        if (row instanceof LinearConstraint) {
            LinearConstraint ar = (LinearConstraint) row;
            variable = null;
            entries.clear();
            for (int j = 0; j < ar.entries.count; j++) {
                SolverVariable ral = ar.entries.getVariable(j);
                float amount = ar.entries.getValue(j);
                entries.add(ral, amount, true);
            }
        }
    }

    @Override
    public SolverVariable getPivotVariable() {
        return variable;
    }

    public boolean isEmpty() {
        return variable == null
                && constant == 0
                && entries.count == 0;
    }
}
