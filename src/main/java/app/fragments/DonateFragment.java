/*
 * Shows a donation form with nickname, email, amount and game server, plus a live preview of the
 * amount converted at ConfigLauncher.donateRate. onCreateView inflates the binding and gets the
 * shared ApiClient. initForm then prefills saved fields, attaches the watchers and the button, and
 * fills the server spinner from cached or bundled JSON. Pressing the button runs submitDonation,
 * which checks each field in turn and sends them to ConfigLauncher.urlDonateApi through Retrofit.
 * It then either opens the returned payment URL in WebViewActivity or shows the error in a dialog.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welrovan.activity.WebViewActivity;
import com.welrovan.config.ConfigLauncher;
import com.welrovan.models.Server;
import com.welrovan.network.models.DonateModel;
import com.welrovan.network.models.OnlineModel;
import com.rockstargames.samp.R;

import com.google.gson.reflect.TypeToken;
import app.config.ConfigPrefs;
import app.network.ApiClient;
import launcher.ui.databinding.DonateBinding;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DonateFragment extends Fragment {

    /**
     * Created in onCreateView; every other method reaches the views through it, so none of them
     * may run before that.
     */
    public DonateBinding binding;
    public ApiClient apiClient;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = DonateBinding.inflate(inflater, container, false);

        // submitDonation takes its donate service from this client, so it must be set before the
        // button can be pressed.
        apiClient = ApiClient.getInstance(getActivity());

        initForm();

        return binding.getRoot();

    }

    private void onDonateClicked(View view) {
        submitDonation();
    }

    public void initForm() {
        // Shows the preview for one rouble before anything is typed; with a rate of 10 it reads 1
        // = 10.
        updateDonationPreview("1");
        // The saved nickname and email prefill the fields; a null value leaves the field as
        // inflated.
        if (new ConfigPrefs().getString(getContext(), "nickname") != null) {
            binding.etAccount.setText(new ConfigPrefs().getString(getContext(), "nickname"));
        }
        if (new ConfigPrefs().getString(getContext(), "user_email") != null) {
            binding.etEmail.setText(new ConfigPrefs().getString(getContext(), "user_email"));
        }

        binding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Update donation preview here
                String amount = s.toString();
                // Runs on every edit, so the preview follows the amount field as it is typed or
                // cleared.
                updateDonationPreview(amount);
            }
        });

        // Each edit writes the email to preferences, so initForm can prefill it the next time the
        // form opens.
        binding.etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                new ConfigPrefs().putString(getContext(), "user_email", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new ConfigPrefs().putString(getContext(), "user_email", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.btnDonate.setOnClickListener(this::onDonateClicked);
        // A cached server list stored in preferences under LOCAL_URL_ONLINE_API wins; otherwise
        // the copy bundled in assets is used. Both are parsed as a list of Server and handed on as
        // the list the spinner takes.
        List<OnlineModel> onlineModel;
        if (new ConfigPrefs().getString(getContext(), "LOCAL_URL_ONLINE_API") != null) {
            onlineModel = (List) new Gson().fromJson(new ConfigPrefs().getString(getContext(), "LOCAL_URL_ONLINE_API"), new TypeToken<List<Server>>() {}.getType());
        } else {
            String response = readAssetText(getContext(), "json/dataOnline.json");
            onlineModel = (List) new Gson().fromJson(response, new TypeToken<List<Server>>() {}.getType());
        }
        populateServerSpinner(onlineModel);
    }

    // Method to update donation preview
    public void updateDonationPreview(String amount) {
        // An empty field previews as one rouble instead of reaching Long.parseLong with an empty
        // string.
        if (amount.equals("")) {
            amount = "1";
        }
        String converted;
        // A zero rate is replaced by 1 in the shared ConfigLauncher field itself, so every later
        // read sees 1 as well.
        if (ConfigLauncher.donateRate == 0) {
            ConfigLauncher.donateRate = 1;
        }
        binding.layoutPreview.setVisibility(View.VISIBLE);
        // Any 18-digit number fits in a long, so longer input is capped as 1000000+ before
        // Long.parseLong can overflow; parsed values above one million get the same cap.
        if (amount.length() > 18) {
            amount = "1000000+";
            converted = "1000000+";
        } else if (Long.parseLong(amount) > 1000000) {
            amount = "1000000+";
            converted = "1000000+";
        } else {
            // Example: amount 250 with rate 3 gives 750.
            converted = Long.toString(Long.parseLong(amount) * ConfigLauncher.donateRate);
        }
        String test = "<span style='color: #FFC700 ;'>" + amount + "</span> <span style='color: #FFFFFF ;'>руб = </span><span style='color: #FFC700 ;'>" + converted + "</span> <span style='color: #FFFFFF ;'>донат-руб</span>"; // Позолоченный цвет // Белый цвет
        binding.tvPreview.setText(Html.fromHtml(test));
    }

    public String readAssetText(Context context, String filename) {
        InputStream json = null;
        try {
            json = context.getAssets().open(filename);
            // Sizes the buffer from available() and reads once; on an IOException the trace is
            // printed and null is returned, which Gson turns into a null list that
            // populateServerSpinner skips.
            byte[] buffer = new byte[json.available()];
            json.read(buffer);
            json.close();
            String response = new String(buffer, "UTF-8");
            return response;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public final void populateServerSpinner(List<OnlineModel> models) {
        // The placeholder Server goes in at index 0, so it is the first selection and real servers
        // start at position 1. The cast needs an ArrayList, which is what Gson builds for a List
        // type.
        if (models != null) {
            ((ArrayList) models).add(0, new Server(0, "Выберите игровой сервер", "", "", 0));
            ArrayAdapter<OnlineModel> adapter = new ArrayAdapter<>(this.getContext(),
                    R.layout.item_spinner, models);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.spServer.setAdapter(adapter);
        }
    }

    public void showDialog(String message) {
        // No dialog is shown when getActivity() returns null.
        if (this.getActivity() != null ) {
            com.afollestad.materialdialogs.MaterialDialog.Builder mBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(this.getActivity());
            mBuilder.content(message);
            // Not cancelable, so only the OK button closes it.
            mBuilder.cancelable(false);
            mBuilder.positiveText("OK");
            mBuilder.onPositive((dialog, which) -> {
                dialog.dismiss();
            });
            mBuilder.show().show();
        }
    }

    public void submitDonation() {
        // Checks run in the order nickname, email, amount, server; the first failure shows its
        // message and no request is sent.
        if (binding.etAccount.getText().toString().equals("")) {
            showDialog("Введите никнейм!");
            return;
        }
        if (binding.etEmail.getText().toString().equals("")) {
            showDialog("Введите почту!");
            return;
        }
        // Only these four exact strings are rejected here.
        if (binding.etAmount.getText().toString().equals("") || binding.etAmount.getText().toString().equals("0") || binding.etAmount.getText().toString().equals("0.0") || binding.etAmount.getText().toString().equals("0.00")) {
            showDialog("Введите корректную сумму!");
            return;
        }
        // Compares the selected item's toString with the placeholder text added in
        // populateServerSpinner.
        if (binding.spServer.getSelectedItem().toString().equals("Выберите игровой сервер")) {
            showDialog("Выберите сервер!");
            return;
        }
        // For an ArrayAdapter the item id is the position, so the first real server is sent as 1.
        Call<DonateModel> request = apiClient.getDonateService().getDonateCheck(ConfigLauncher.urlDonateApi, binding.spServer.getSelectedItemId(), binding.etAccount.getText().toString(),
                binding.etAmount.getText().toString(), binding.etEmail.getText().toString());
        request.enqueue(new Callback<DonateModel>() {
            @Override
            public void onResponse(Call<DonateModel> call, Response<DonateModel> response) {
                // A missing body, as Retrofit gives for an error response, shows the response
                // itself with marker 1.
                if (response.body() == null) {
                    showDialog("Ошибка загрузки данных! Попробуйте позже! 1 | " + response);
                    return;
                }
                // Success needs a status other than error and a non-null URL; the URL is opened in
                // WebViewActivity with a fade transition.
                if (!response.body().getStatus().equals("error") && response.body().getUrl() != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("EXTRA_WEB_VIEW_URL", response.body().getUrl());
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else {
                    // Otherwise the server's message is shown, or a generic one when it is null.
                    if (response.body().getMessage() != null) {
                        showDialog(response.body().getMessage());
                    } else {
                        showDialog("Ошибка проверьте ваши данные!");
                    }
                }
            }
            @Override
            public void onFailure(Call<DonateModel> call, Throwable t) {
                // Network or parsing failures show the throwable's message with marker 2, which
                // sets them apart from the null-body case.
                showDialog("Ошибка загрузки данных! Попробуйте позже! 2 | " + t.getMessage());
            }
        });
    }

}
