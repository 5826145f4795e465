package com.apps.library.manga_reading_view.view.dialogfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.apps.library.manga_reading_view.R;
import com.apps.library.manga_reading_view.view.MangaViewReading;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigDialog extends DialogFragment {
   private int mode = -1;
   private int direction = -1;
   private boolean volumeKey;
   private SharedPreferences prefs;
   private SharedPreferences prefsDefault;

   private final void eventListener() {
      ((RadioGroup)this.getView().findViewById(R.id.radio_group_mode)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         public final void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.mode_scroll) {
               ConfigDialog.this.mode = 0;
               LinearLayout blockDirection = (LinearLayout)ConfigDialog.this.getView().findViewById(R.id.block_direction);
               Intrinsics.checkExpressionValueIsNotNull(blockDirection, "block_direction");
               blockDirection.setVisibility(View.GONE);
            } else if (checkedId == R.id.mode_page) {
               ConfigDialog.this.mode = 1;
               LinearLayout blockDirection = (LinearLayout)ConfigDialog.this.getView().findViewById(R.id.block_direction);
               Intrinsics.checkExpressionValueIsNotNull(blockDirection, "block_direction");
               blockDirection.setVisibility(View.VISIBLE);
            }

         }
      });
      RadioButton directionVertical = (RadioButton)this.getView().findViewById(R.id.direction_vertical);
      if (directionVertical != null) {
         directionVertical.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               RadioButton vertical = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_vertical);
               if (vertical != null) {
                  vertical.setChecked(true);
               }

               RadioButton button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_to_right);
               Intrinsics.checkExpressionValueIsNotNull(button, "direction_to_right");
               button.setChecked(false);
               button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_to_left);
               Intrinsics.checkExpressionValueIsNotNull(button, "direction_to_left");
               button.setChecked(false);
               ConfigDialog.this.direction = 0;
            }
         });
      }

      ((RadioButton)this.getView().findViewById(R.id.direction_to_right)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            RadioButton button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_vertical);
            if (button != null) {
               button.setChecked(false);
            }

            button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_to_right);
            Intrinsics.checkExpressionValueIsNotNull(button, "direction_to_right");
            button.setChecked(true);
            button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_to_left);
            Intrinsics.checkExpressionValueIsNotNull(button, "direction_to_left");
            button.setChecked(false);
            ConfigDialog.this.direction = 1;
         }
      });
      ((RadioButton)this.getView().findViewById(R.id.direction_to_left)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            RadioButton button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_vertical);
            if (button != null) {
               button.setChecked(false);
            }

            button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_to_right);
            Intrinsics.checkExpressionValueIsNotNull(button, "direction_to_right");
            button.setChecked(false);
            button = (RadioButton)ConfigDialog.this.getView().findViewById(R.id.direction_to_left);
            Intrinsics.checkExpressionValueIsNotNull(button, "direction_to_left");
            button.setChecked(true);
            ConfigDialog.this.direction = 2;
         }
      });
      ((CheckBox)this.getView().findViewById(R.id.volume_key)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConfigDialog.this.volumeKey = isChecked;
         }
      });
      ((TextView)this.getView().findViewById(R.id.apply_config)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            if (ConfigDialog.this.prefs.getInt("CONFIG_MODE", 0) != ConfigDialog.this.mode && ConfigDialog.this.prefs.getInt("CONFIG_DIRECTION", 1) != ConfigDialog.this.direction) {
               MangaViewReading.Companion.setDoubleChangeConfig(true);
            }

            ConfigDialog.this.prefs.edit().putInt("CONFIG_MODE", ConfigDialog.this.mode).apply();
            ConfigDialog.this.prefs.edit().putInt("CONFIG_DIRECTION", ConfigDialog.this.direction).apply();
            ConfigDialog.this.prefs.edit().putBoolean("VOLUME_UP_DOWN", ConfigDialog.this.volumeKey).apply();
            ConfigDialog.this.dismiss();
         }
      });
   }

   private final void initViewComponent() {
      SharedPreferences preferences = this.prefsDefault;
      if (preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefsDefault");
      }

      if (preferences.getInt("THEME", 0) == 0) {
         ((RadioButton)this.getView().findViewById(R.id.mode_scroll)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBlack));
         ((RadioButton)this.getView().findViewById(R.id.mode_page)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBlack));
         ((RadioButton)this.getView().findViewById(R.id.direction_to_left)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBlack));
         ((RadioButton)this.getView().findViewById(R.id.direction_to_right)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBlack));
         RadioButton directionVertical = (RadioButton)this.getView().findViewById(R.id.direction_vertical);
         if (directionVertical != null) {
            directionVertical.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBlack));
         }

         ((CheckBox)this.getView().findViewById(R.id.volume_key)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBlack));
      } else {
         ((RadioButton)this.getView().findViewById(R.id.mode_scroll)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorWhite));
         ((RadioButton)this.getView().findViewById(R.id.mode_page)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorWhite));
         ((RadioButton)this.getView().findViewById(R.id.direction_to_left)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorWhite));
         ((RadioButton)this.getView().findViewById(R.id.direction_to_right)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorWhite));
         RadioButton directionVertical = (RadioButton)this.getView().findViewById(R.id.direction_vertical);
         if (directionVertical != null) {
            directionVertical.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorWhite));
         }

         ((CheckBox)this.getView().findViewById(R.id.volume_key)).setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorWhite));
      }

      preferences = this.prefs;
      if (preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
      }

      if (preferences.getInt("CONFIG_MODE", 0) == 0) {
         RadioButton modeButton = (RadioButton)this.getView().findViewById(R.id.mode_scroll);
         Intrinsics.checkExpressionValueIsNotNull(modeButton, "mode_scroll");
         modeButton.setChecked(true);
         this.mode = 0;
         LinearLayout blockDirection = (LinearLayout)this.getView().findViewById(R.id.block_direction);
         Intrinsics.checkExpressionValueIsNotNull(blockDirection, "block_direction");
         blockDirection.setVisibility(View.GONE);
      } else {
         RadioButton modeButton = (RadioButton)this.getView().findViewById(R.id.mode_page);
         Intrinsics.checkExpressionValueIsNotNull(modeButton, "mode_page");
         modeButton.setChecked(true);
         this.mode = 1;
      }

      preferences = this.prefs;
      if (preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
      }

      RadioButton directionButton;
      switch(preferences.getInt("CONFIG_DIRECTION", 1)) {
      case 0:
         directionButton = (RadioButton)this.getView().findViewById(R.id.direction_vertical);
         if (directionButton != null) {
            directionButton.setChecked(true);
         }

         this.direction = 0;
         break;
      case 1:
         directionButton = (RadioButton)this.getView().findViewById(R.id.direction_to_right);
         Intrinsics.checkExpressionValueIsNotNull(directionButton, "direction_to_right");
         directionButton.setChecked(true);
         this.direction = 1;
         break;
      default:
         directionButton = (RadioButton)this.getView().findViewById(R.id.direction_to_left);
         Intrinsics.checkExpressionValueIsNotNull(directionButton, "direction_to_left");
         directionButton.setChecked(true);
         this.direction = 2;
      }

      preferences = this.prefs;
      if (preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
      }

      if (preferences.getBoolean("VOLUME_UP_DOWN", true)) {
         CheckBox volumeKeyBox = (CheckBox)this.getView().findViewById(R.id.volume_key);
         Intrinsics.checkExpressionValueIsNotNull(volumeKeyBox, "volume_key");
         volumeKeyBox.setChecked(true);
         this.volumeKey = true;
      } else {
         ((CheckBox)this.getView().findViewById(R.id.volume_key)).setChecked(false);
         this.volumeKey = false;
      }

   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      View view = inflater.inflate(R.layout.dialog_config_submodule, container, false);
      return view;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Context context = this.getContext();
      if (context != null) {
         SharedPreferences sharedPreferences = context.getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE);
         Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "it.getSharedPreferences(…ME, Context.MODE_PRIVATE)");
         this.prefs = sharedPreferences;
         sharedPreferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
         Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "it.getSharedPreferences(…t\", Context.MODE_PRIVATE)");
         this.prefsDefault = sharedPreferences;
         this.initViewComponent();
         this.eventListener();
      }

   }
}
