/*
 * Checks a text value typed for one parameter against the type and bounds given by its ARGUMENT
 * spec, and yields localized messages. The constructor runs process once. process maps the spec
 * type onto integer, decimal or unchecked and gathers the bound attributes into three Boundary
 * objects, with flags saying which relations apply. It also builds the description that
 * toLocalizedString returns. check then parses each input with checkType and tests it with
 * checkBounds; both write into _error_message. check returns that message, or null when the value
 * passes. An unchecked type or a null spec never produces an error.
 */
package valmemex.front_end.main.test;

import valmemex.common.catalog.ARGUMENT;
import valmemex.common.localization.GUIDictionary;

public class Constraints {
    public Constraints(String param_name, ARGUMENT arg) {
        // With no spec every field keeps its default: check always returns null and
        // toLocalizedString returns an empty string.
        if (arg == null) {
            return;
        }

        _param_name = param_name;
        _arg = arg;
        process();
    }

    public String check(String input) {
        if (! _check) {
            return null; // no check
        }

        // Cleared on each call, so an error from an earlier input does not carry over to this one.
        _error_message = null;
        checkBounds(checkType(input));

        return _error_message;
    }

    public String toLocalizedString() {
        if (_bounds_info == null) {
            return "";
        }
        return _bounds_info;
    }

    // parses input according to _type and returns the corresponding value
    private double checkType(String input) {
        // 0 is returned when parsing fails, but checkBounds ignores it because the error message
        // is already set.
        double value = 0;
        if (_type.equals("integer")) {
            try {
                // Long.decode accepts decimal, 0x or # hex and leading-zero octal, so 0x1F gives
                // 31, while 1.5, 1e3 or an empty string fails with the type error.
                value = Long.decode(input);
            } catch (NumberFormatException e) {
                _error_message = _gdic.getMessage("param_nb", "Value of {0} parameter must a {1}.",
                        new String[] { _param_name, _type });
            }
        } else if (_type.equals("decimal")) {
            try {
                // Double.parseDouble rejects plain hex such as 0x10, which the fallback below then
                // decodes to 16.
                value = Double.parseDouble(input);
            } catch (NumberFormatException e) {
                try {
                    value = Long.decode(input);
                } catch (NumberFormatException ee) {
                    _error_message = _gdic.getMessage("param_nb", "Value of {0} parameter must a {1}.",
                        new String[] { _param_name, _type });
                }
            }
        }
        return value;
    }

    private void checkBounds(double value) {
        // A type error takes priority, so no bound is tested against an unparsed value.
        if (_error_message != null) {
            return;
        }

        // Only one message is built: the first failing relation wins, in the order equal,
        // different, strict low, inclusive low, strict high, inclusive high.
        if (_eq) {
            if(_beq.isNE(value)) {
                _error_message = _gdic.getMessage("param_eq", "Value of '{0}' parameter must be set to {1}.",
                    new String[] { _param_name, _beq.toString() });
            }
        } else if (_ne && _beq.isEQ(value)) {
            _error_message = _gdic.getMessage("param_ne", "Value of '{0}' parameter must be a {1} different from {2}.",
                    new String[] { _param_name, _type, _beq.toString() });
        } else if (_gt && _low.isLE(value)) {
            if (_lt && _high.isGE(value)) {
                _error_message = _gdic.getMessage("param_gt_lt", "Value of '{0}' parameter must be a {1}, greater than {2} and smaller than {3}.",
                    new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else if (_le && _high.isGT(value)) {
                _error_message = _gdic.getMessage("param_gt_le", "Value of '{0}' parameter must be a {1}, greater than {2} and smaller than {3} included.",
                    new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else {
                _error_message = _gdic.getMessage("param_gt", "Value of '{0}' parameter must be a {1} greater than {2}.",
                    new String[] { _param_name, _type, _low.toString() });
            }
        } else if (_ge && _low.isLT(value)) {
            if (_lt && _high.isGE(value)) {
                _error_message = _gdic.getMessage("param_ge_lt", "Value of '{0}' parameter must be a {1}, greater than {2} included and smaller than {3}.",
                    new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else if (_le && _high.isGT(value)) {
                _error_message = _gdic.getMessage("param_ge_le", "Value of '{0}' parameter must be a {1}, greater than {2} included and smaller than {3} included.",
                    new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else {
                _error_message = _gdic.getMessage("param_ge", "Value of '{0}' parameter must be a {1} greater than {2} included.",
                    new String[] { _param_name, _type, _low.toString() });
            }
        } else if (_lt && _high.isGE(value)) {
                _error_message = _gdic.getMessage("param_lt", "Value of '{0}' parameter must be a {1} smaller than {2}.",
                    new String[] { _param_name, _type, _high.toString() });
        } else if (_le && _high.isGT(value)) {
                _error_message = _gdic.getMessage("param_le", "Value of '{0}' parameter must be a {1} smaller than {2} included.",
                    new String[] { _param_name, _type, _high.toString() });
        }
    }


    private void process() {
        String type = _arg.get_type();
        // The spec's type names are folded into the two checked kinds; any other type is accepted
        // as free text and leaves _check false.
        if (type.equals("double")) {
            _type = "decimal";
        } else if (type.equals("integer") || type.equals("largeinteger") || type.equals("large_integer")) {
            _type = "integer";
        } else {
            _type = "unchecked";
            _bounds_info = _gdic.getMessage("param_any", "Any string.");
            return;
        }

        _check = true;

        // extract bounds from argument spec
        _eq = _beq.set(_arg.getAttributeValue("EqualTo"));
        _ne = _beq.set(_arg.getAttributeValue("DifferentThan"));
        // Low is set unconditionally; the next attributes replace it only when tighter. With Low
        // 0, EqualToOrGreaterThan 5 and GreaterThan 5, _low ends at 5 with both _ge and _gt set,
        // and the rule below keeps only _gt, so the value must exceed 5. With GreaterThan 3
        // instead, 3 is below 5, so _low stays 5 and _gt stays false.
        _ge = _low.set(_arg.getAttributeValue("Low"));
        _ge |= _low.setIfGreater(_arg.getAttributeValue("EqualToOrGreaterThan"));
        _gt |= _low.setIfGreater(_arg.getAttributeValue("GreaterThan"));
        _le = _high.set(_arg.getAttributeValue("High"));
        _le |= _high.setIfSmaller(_arg.getAttributeValue("EqualToOrLessThan"));
        _lt |= _high.setIfSmaller(_arg.getAttributeValue("LessThan"));

        if (_gt && _ge) { // strict bound takes precedence
            _ge = false;
        }

        // Same rule for the upper bound: a LessThan equal to or below the inclusive bound leaves
        // only the strict test.
        if (_lt && _le) {
            _le = false;
        }

        // get localized string describing bounds

        if (_eq) {
            // The description uses the same branch order and message keys as checkBounds, but
            // chooses from the flags alone, so a two-sided range is always described with both
            // bounds.
            _bounds_info = _gdic.getMessage("param_eq", "Value of '{0}' parameter must be set to {1}.",
                    new String[] { _param_name, _beq.toString() });
        } else if (_ne) {
            _bounds_info = _gdic.getMessage("param_ne", "Value of '{0}' parameter must be a {1} different from {2}.",
                        new String[] { _param_name, _type, _beq.toString() });
        } else if (_gt) {
            if (_lt) {
                _bounds_info = _gdic.getMessage("param_gt_lt", "Value of '{0}' parameter must be a {1}, greater than {2} and smaller than {3}.",
                        new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else if (_le) {
                _bounds_info = _gdic.getMessage("param_gt_le", "Value of '{0}' parameter must be a {1}, greater than {2} and smaller than {3} included.",
                        new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else {
                _bounds_info = _gdic.getMessage("param_gt", "Value of '{0}' parameter must be a {1} greater than {2}.",
                        new String[] { _param_name, _type, _low.toString() });
            }
        } else if (_ge) {
            if (_lt) {
                _bounds_info = _gdic.getMessage("param_ge_lt", "Value of '{0}' parameter must be a {1}, greater than {2} included and smaller than {3}.",
                        new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else if (_le) {
                _bounds_info = _gdic.getMessage("param_ge_le", "Value of '{0}' parameter must be a {1}, greater than {2} included and smaller than {3} included.",
                        new String[] { _param_name, _type, _low.toString(), _high.toString() });
            } else {
                _bounds_info = _gdic.getMessage("param_ge", "Value of '{0}' parameter must be a {1} greater than {2} included.",
                        new String[] { _param_name, _type, _low.toString() });
            }
        } else if (_lt) {
            _bounds_info = _gdic.getMessage("param_lt", "Value of '{0}' parameter must be a {1} smaller than {2}.",
                new String[] { _param_name, _type, _high.toString() });
        } else if (_le) {
            _bounds_info = _gdic.getMessage("param_le", "Value of '{0}' parameter must be a {1} smaller than {2} included.",
                new String[] { _param_name, _type, _high.toString() });
        } else { // no bounds specified
            _bounds_info = _gdic.getMessage("param_nb", "Value of '{0}' parameter must be a {1}.",
                new String[] { _param_name, _type });
        }
    }

    /**
     * Holds one bound both as its written text and as its numeric value. Each comparison reads as
     * value against bound; isGT(12) asks whether 12 exceeds the bound. Every comparison returns
     * false while no value is defined.
     */
    private class Boundary {
        public Boundary()  {}

        public Boundary(String attribute_value) {
            set(attribute_value);
        }

        public boolean set(String attribute_value) {
            // Null or empty means the attribute is absent: the boundary is left unchanged, and the
            // false result leaves the matching flag clear.
            if (attribute_value == null) {
                return false;
            }

            if (attribute_value.isEmpty()) {
                return false;
            }

            _string = attribute_value;
            // Text that parses neither as a double nor by Long.decode throws NumberFormatException
            // out through process and the constructor.
            _value = parse(_string);
            _defined = true;
            return true;
        }

        public boolean setIfGreater(String attribute_value) {
            if (attribute_value == null) {
                return false;
            }

            if (attribute_value.isEmpty()) {
                return false;
            }

            double new_value = parse(attribute_value);
            // Keeps the larger of two lower bounds; an equal value still replaces the current one,
            // so the true result marks the relation that attribute stands for.
            if (_defined && new_value < _value) {
                return false;
            }

            _string = attribute_value;
            _value = new_value;
            _defined = true;
            return true;
        }

        public boolean setIfSmaller(String attribute_value) {
            if (attribute_value == null) {
                return false;
            }

            if (attribute_value.isEmpty()) {
                return false;
            }

            double new_value = parse(attribute_value);
            // Mirror of setIfGreater: keeps the smaller upper bound, and an equal value replaces
            // the current one.
            if (_defined && new_value > _value) {
                return false;
            }

            _string = attribute_value;
            _value = new_value;
            _defined = true;
            return true;
        }

        // bounds are written as the values are: decimal, or integer in any notation
        private double parse(String attribute_value) {
            try {
                // Double.valueOf covers decimal and exponent forms, and Long.decode covers hex and
                // octal integers such as 0x40.
                return Double.valueOf(attribute_value);
            } catch (NumberFormatException e) {
                return Long.decode(attribute_value);
            }
        }

        public String toString() {
            if (_defined) {
                // Messages show the bound as written in the spec, e.g. 0x40 rather than 64.0.
                return _string;
            }

            return "";
        }

        public double value() {
            return _value;
        }

        public boolean exists() {
            return _defined;
        }

        public boolean isEQ(double value) {
            if (!_defined) {
                return false;
            }

            if (value == _value) {
                return true;
            }

            return false;
        }

        public boolean isNE(double value) {
            if (!_defined) {
                return false;
            }

            if (value != _value) {
                return true;
            }

            return false;
        }

        public boolean isGT(double value) {
            if (!_defined) {
                return false;
            }

            if (value > _value) {
                return true;
            }

            return false;
        }

        public boolean isGE(double value) {
            if (!_defined) {
                return false;
            }

            if (value >= _value) {
                return true;
            }

            return false;
        }

        public boolean isLT(double value) {
            if (!_defined) {
                return false;
            }

            if (value < _value) {
                return true;
            }

            return false;
        }

        public boolean isLE(double value) {
            if (!_defined) {
                return false;
            }

            if (value <= _value) {
                return true;
            }

            return false;
        }

        private boolean _defined = false;
        private String _string = null;
        private double _value = 0;
    }

    private ARGUMENT _arg = null;
    private String _param_name = "";
    private boolean _check = false;
    private String _type = "";
    /**
     * _beq carries the EqualTo or DifferentThan value, while _low and _high carry the lower and
     * upper bounds.
     */
    private Boundary _beq = new Boundary();
    private Boundary _low = new Boundary();
    private Boundary _high = new Boundary();

    /**
     * Flags for the relations that apply; after process at most one of _gt and _ge, and at most
     * one of _lt and _le, is true.
     */
    private boolean _eq = false;
    private boolean _ne = false;
    private boolean _gt = false;
    private boolean _ge = false;
    private boolean _le = false;
    private boolean _lt = false;

    /**
     * Built once by process; it stays null only when the spec was null.
     */
    private String _bounds_info = null;
    /**
     * Rewritten by each check call; null means the last input passed.
     */
    private String _error_message = null;

    private static final GUIDictionary _gdic = GUIDictionary.getInstance();

    public static void main(String[] args) {
    }
}
