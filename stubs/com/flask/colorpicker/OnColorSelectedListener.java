// Stand-in for the colour picker library, which no reachable registry serves: written here from
// TextThumbAdapter's calls. Told of each colour touched on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
