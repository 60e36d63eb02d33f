/*
 * Collects one passenger's details from a form, checks them and posts them to one of two server
 * endpoints, with the choice set by the IS_ADD intent extra. When the student type is picked, a
 * hidden section appears, and the province, school and travel cities are filled from picker
 * screens that are started for a result. On a reply containing "ok", the passenger is rebuilt from
 * the sent request parameters, appended to the locally stored contact list, and the screen closes.
 */
package com.cn12306.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.CityPojo;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.ProvincePojo;
import com.cn12306.assistant.pojo.SchoolData;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.TicketConstants;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AddPassengerActivity extends BaseActivity implements
		View.OnClickListener {

	private ProgressDialog progress;
	private Spinner sexType;
	private Spinner cardType;
	private Spinner passengerType;
	private EditText name;
	private EditText cardId;
	private EditText phone;
	private EditText studentNumber;
	private EditText studentSchoolType;
	private EditText studentYear;
	private View studentLayout;
	/**
	 * Position of the student entry in the passenger-type spinner; it depends on the order of the
	 * spinner's items.
	 */
	private final int STUDENT_INDEX = 2;
	private TextView passengerProvince;
	private TextView passengerSchool;
	
	private TextView startCity;
	private TextView toCity;
	private boolean isStudent = false;
	/**
	 * Read from the IS_ADD extra in onCreate; sendRequest uses it to pick between the two
	 * endpoints.
	 */
	private boolean isTrueAdd = true;
	public static final String IS_ADD="is_true_add";
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to route each picker's
	 * "result" extra to its field.
	 */
	private static final int SCHOOL=1;
	private static final int PROVINCE=2;
	private static final int START_CITY=3;
	private static final int TO_CITY=4;
	/**
	 * These stay null until the matching picker returns; validateStudentInfo requires all four
	 * while the student section is visible.
	 */
	private SchoolData schoolData;
	private ProvincePojo provinceData;
	private CityPojo startData,toData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_passenger);
		// If the extra is missing, the default true selects the first endpoint.
		isTrueAdd=getIntent().getBooleanExtra(IS_ADD, true);
		initTitle();
		initActivity();
	}
	
	private void initTitle(){
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_title_text)).setText("添加乘客");
	}
	/**
	 * 初始化
	 */
	private void initActivity() {
		 findViewById(R.id.add_passenger_perform).setOnClickListener(this);
		 name = (EditText) findViewById(R.id.add_passenger_name);
		 cardId = (EditText) findViewById(R.id.add_passenger_idcard);
		 phone = (EditText) findViewById(R.id.add_passenger_phone);
		 studentNumber = (EditText) findViewById(R.id.add_passenger_number);
		 studentSchoolType = (EditText) findViewById(R.id.add_passenger_school_type);
		 studentYear = (EditText) findViewById(R.id.add_passenger_year);
		 sexType=(Spinner)findViewById(R.id.add_passenger_sex);
		 cardType=(Spinner)findViewById(R.id.add_passenger_cardtype);
		 passengerType=(Spinner)findViewById(R.id.add_passenger_type);
		 studentLayout = findViewById(R.id.studeng_layout);
		 passengerSchool = (TextView) findViewById(R.id.add_passenger_school);
		 passengerProvince = (TextView) findViewById(R.id.add_passenger_province);
		 
		 startCity = (TextView) findViewById(R.id.add_passenger_start_city);
		 toCity = (TextView) findViewById(R.id.add_passenger_dest_city);
		 passengerSchool.setOnClickListener(this);
		 passengerProvince.setOnClickListener(this);
		 startCity.setOnClickListener(this);
		 toCity.setOnClickListener(this);
		 // 选择学生类型时显示学生信息
		 passengerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				 // Spinner position 2 is the student entry. The layout's visibility, not
				 // isStudent, is what validateStudentInfo checks before it requires and sends the
				 // student fields.
				 isStudent = position == STUDENT_INDEX;
				 studentLayout.setVisibility(isStudent?View.VISIBLE:View.GONE);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_passenger_province:
			startActivityForResult(new Intent(this, ChooseProvinceActivity.class), PROVINCE);
			break;
		case R.id.add_passenger_school:
			startActivityForResult(new Intent(this, ChooseSchoolActivity.class), SCHOOL);
			break;
		case R.id.add_passenger_start_city:
			startActivityForResult(new Intent(this, ChooseCityActivity.class), START_CITY);
			break;
		case R.id.add_passenger_dest_city:
			startActivityForResult(new Intent(this, ChooseCityActivity.class), TO_CITY);
			break;
		case R.id.add_passenger_perform:
			sendRequest();
			break;
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送网络请求，添加联系人:提交前检查姓名/性别/证件类型/证件号码/乘客类型是否为空
	 */
	private void sendRequest() {
		// Checks run in form order and stop at the first empty value, so only one tip shows per
		// tap.
		String namestr = name.getText().toString();
		if (!alern(namestr, "请输入乘客姓名"))
			return;
		String sex = sexType.getSelectedItem().toString();
		if (!alern(sex, "请选性别"))
			return;
		String card = cardType.getSelectedItem().toString();
		if (!alern(card, "证件类型"))
			return;
		String id = cardId.getText().toString();
		if (!alern(id, "请输入证件号码"))
			return;
		String passenger = passengerType.getSelectedItem().toString();
		if (!alern(passenger, "请选择乘客类型"))
			return;
		String phonestr = phone.getText().toString();
		CoreNetRequest request;
		// Example: an intent carrying IS_ADD=false makes this post to the second endpoint.
		if (isTrueAdd) {
			request = new CoreNetRequest("https://ticket-assistant.example:8443/12306/addPassenger", this);
		} else {
			request = new CoreNetRequest("https://ticket-assistant.example:8443/12306/realAddPassenger", this);
		}
		// The student check runs after the request is built because it writes the student
		// parameters into that same request; on false, nothing is sent.
		if(!validateStudentInfo(request)){
			return;
		}
		request.setMethod("post");
		// Card, passenger type and sex are sent as codes that TicketConstants maps from the
		// spinner labels, not as the labels.
		request.put("cardtype", TicketConstants.getCardCode(card));
		request.put("idcard", cardId.getText().toString());
		request.put("isSelect", 0l);
		request.put("name", namestr);
		
		request.put("passengerType",
				TicketConstants.getPassengerCode(passenger));
		request.put("sex", TicketConstants.getSexCode(sex));
		request.put("tel", phonestr);
		// The reply is parsed as a plain String, which onResult reads as the result text.
		requestDispatcher.sendRequest(request,
				new TypeToken<String>() {
				}.getType());
		// The dialog appears after dispatch; onResult dismisses it when the reply arrives.
		progress = UIUtils.showProgress(this, "正在添加联系人...");
	}
	/**
	 * 学生信息可见时校验学生信息并写入请求参数
	 */
	private boolean validateStudentInfo(CoreNetRequest request){
		boolean validate = true;
		// This is gated on the layout's visibility, which the spinner listener keeps in step with
		// the passenger type.
		if(studentLayout.getVisibility() == View.VISIBLE){
			String number = studentNumber.getText().toString();
			String type  = studentSchoolType.getText().toString();
			String year = studentYear.getText().toString();
			// The order is province, school, then the three text fields; && short-circuits, so
			// only the first empty field's tip appears.
			if(provinceData == null){
				validate = false; 
				alern("", "请选择学校所在省份");
			} else if(schoolData == null){
				validate = false;
				alern("","请选择学校");
			} else {
				validate = alern(number, "请输入学号")
						&& alern(type, "请输入学制")
						&& alern(year, "请输入入学年份");
			}
			
			// The cities are checked only after every school field has passed.
			if(validate){
				if(startData== null){
					validate = false; 
					alern("", "请选择出发城市");
				} else if(toData== null){
					validate = false; 
					alern("", "请选择目的城市");
				}
			}
			// These three are written before the final result is known; a false return makes
			// sendRequest drop the whole request.
			request.put("number", number);
			request.put("eductional", type);
			request.put("schoolYear", year);
			// Reached only when all four picks are non-null, so none of these getters is called on
			// null.
			if(validate){
				request.put("provinceCode", provinceData.getCode());
				request.put("schoolCode", schoolData.getStationTelecode());
				request.put("schoolName", schoolData.getChineseName());
				request.put("fromCityCode", startData.getStationTelecode());
				request.put("toCityCode", toData.getStationTelecode());
			}
		}
		return validate;
	}
	/**
	 * 温馨提示信息
	 */
	private boolean alern(String content, String tip) {
		// Empty covers both null and ""; the boolean return lets callers chain checks with &&.
		if (TextUtils.isEmpty(content)) {
			UIUtils.showCommonShortToast(this, tip);
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier choice and its label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SCHOOL:
				// Every picker returns its object under the "result" key; the cast must match the
				// class that the picker puts there.
				schoolData = (SchoolData) data.getSerializableExtra("result");
				passengerSchool.setText(schoolData.getChineseName());
				break;
			case PROVINCE:
				provinceData = (ProvincePojo)data.getSerializableExtra("result");
				passengerProvince.setText(provinceData.getProvinceName());
				break;
			case START_CITY:
				startData = (CityPojo) data.getSerializableExtra("result");
				startCity.setText(startData.getChineseName());
				break;
			case TO_CITY:
				toData = (CityPojo) data.getSerializableExtra("result");
				toCity.setText(toData.getChineseName());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 从服务器获取联系人
	 */
	@SuppressWarnings("unused")
	private void getContactFromServer() {
		CoreNetRequest request = new CoreNetRequest("https://ticket-assistant.example:8443/12306/passenger", this);
		request.setMethod("post");
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<PassengerVo>>() {
				}.getType());
	}

	@Override
	public void onResult(Session session) {
		super.onResult(session);
		// The null check covers a reply that arrives when no dialog was created in this activity.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// If the response fails, a network tip built from its state model is shown and the screen
		// stays open.
		if (CommonUtils.isReturnDataSuccess(session)) {
			if (session.getRequest().getUrl()
					.equals("https://ticket-assistant.example:8443/12306/passenger")) {
				@SuppressWarnings("unchecked")
				List<PassengerVo> contactList = (List<PassengerVo>) session
						.getResponse().getData();
				DatabaseManager.getInstance(AddPassengerActivity.this)
						.saveContact(contactList);
				destroyActivity();
			} else {
				// Success is judged only by whether the text contains "ok"; any other non-empty
				// text is shown to the user as is.
				String result = (String) session.getResponse().getData();
				if (!TextUtils.isEmpty(result) && result.contains("ok")) {
					UIUtils.showCommonShortToast(AddPassengerActivity.this,
							"添加成功");
					// The new contact is built from the request's parameters rather than the
					// response, so it stores the codes that were sent. It is appended to the full
					// stored list, and that list is saved back.
					List<PassengerVo> contactList = DatabaseManager.getInstance(
							AddPassengerActivity.this).getAllContact();
					PassengerVo contact = new PassengerVo();
					contact.setCardtype(session.getRequest().get("cardtype")
							.toString());
					contact.setIdcard(session.getRequest().get("idcard")
							.toString());
					contact.setSex(session.getRequest().get("sex").toString());
					contact.setTel(session.getRequest().get("tel").toString());
					contact.setPassengerType(session.getRequest()
							.get("passengerType").toString());
					contact.setName(session.getRequest().get("name").toString());
					contact.setVerification("W");
					contactList.add(contact);
					DatabaseManager.getInstance(AddPassengerActivity.this)
							.saveContact(contactList);
					destroyActivity();
				} else {
					UIUtils.showCommonShortToast(AddPassengerActivity.this,
							result);
				}
			}
		} else {
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse()
					.getStateModel());
		}
	}
}
