package com.belvotia.app.sssd.activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.LogUtil
import com.zoyi.channel.plugin.android.util.ClipboardUtils

class SchemeTestActivity : AppCompatActivity() {

    /**
     * Shared by the move button, which reads it, and by every row click, which writes to it.
     */
    private lateinit var editTextScheme : EditText
    private val strPreFix = "sssd://"
    /**
     * The adapter gets this same list, so the n-th add call becomes the n-th row.
     */
    private lateinit var mSchemeTestList : ArrayList<SchemeData>

    /**
     * An inner class, so each instance keeps a reference to the activity; both fields are
     * nullable, though getSchemeData always sets them.
     */
    inner class SchemeData{
        var title : String? = null
        var url : String? = null
    }

    /**
     * Builds one row from a title and a full URL.
     */
    fun getSchemeData(title: String, url: String) : SchemeData{
        val data = SchemeData()
        data.title = title
        data.url = url
        return data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheme_test)

        editTextScheme = findViewById(R.id.editTextScheme)

        mSchemeTestList = arrayListOf<SchemeData>()

        val recyclerViewSchemeTest = findViewById<RecyclerView>(R.id.recyclerViewSchemeTest)

        recyclerViewSchemeTest.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)

        // Display order follows the order of these calls. Several URLs hold a literal xxx as a
        // value, so a copied row is run exactly as written unless the field is edited first.
        mSchemeTestList.add(getSchemeData("스토어 카테고리", "$strPreFix" + "storeitemlist?mid=9&sid=47&cname=식품"))
        mSchemeTestList.add(getSchemeData("오픈필터", "$strPreFix" + "main?tabposition=1&openfilter=yes"))
        mSchemeTestList.add(getSchemeData("그룹예약", "$strPreFix" + "groupreservationreq?"))
        mSchemeTestList.add(getSchemeData("아웃링크", "$strPreFix" + "outlink?url=http:www.m.naver.com"))
        mSchemeTestList.add(getSchemeData("나의 문의", "$strPreFix" + "myqalist?tabposition=1"))
        mSchemeTestList.add(getSchemeData("단체예약 관리", "$strPreFix" + "authorgroupreservationmanage?tabposition=2"))
        mSchemeTestList.add(getSchemeData("나의클래스", "$strPreFix" + "myclass"))
        mSchemeTestList.add(getSchemeData("취미 찾기 => 클래스", "$strPreFix" + "classlist?csid=45&cmid=2&moveMain=N"))
        mSchemeTestList.add(getSchemeData("클래스 스케쥴", "$strPreFix" + "classlist?sdate=1696518000000&edate=1696518000000"))
        mSchemeTestList.add(getSchemeData("클래스 스케쥴", "$strPreFix" + "classschedule?cid=23941&sid=6705451"))
        mSchemeTestList.add(getSchemeData("[테스트]", "$strPreFix" + "classlist?ctprvncode=26"))
        mSchemeTestList.add(getSchemeData("item 큐레이션", "$strPreFix" + "classlist?cname=%eb%a9%94%ec%9d%b4%ed%81%ac%ec%97%85%e2%88%99%ed%8d%bc%ec%8a%a4%eb%84%90%ec%bb%ac%eb%9f%ac&rname=%eb%b6%80%ec%82%b0%ea%b4%91%ec%97%ad%ec%8b%9c&ctprvncode=26"))
        mSchemeTestList.add(getSchemeData("테스트 클래스 서브 id", "$strPreFix" + "recitems?idx=9&smid=9"))
        mSchemeTestList.add(getSchemeData("테스트 클래스 서브 id", "$strPreFix" + "recitems?idx=9&ccode=41"))
        mSchemeTestList.add(getSchemeData("티켓 홈 csid", "$strPreFix" + "recitems?idx=7&csid=110"))
        mSchemeTestList.add(getSchemeData("티켓 홈 ssid", "$strPreFix" + "recitems?idx=7&ssid=1009"))
        mSchemeTestList.add(getSchemeData("클래스 상세", "$strPreFix" + "classdetail?idx=xxx&sid=xxx"))
        mSchemeTestList.add(getSchemeData("작품 상세", "$strPreFix" + "storedetail?id=xxx"))
        mSchemeTestList.add(getSchemeData("우리동네", "$strPreFix" + "townclass?"))
        mSchemeTestList.add(getSchemeData("티켓 홈", "$strPreFix" + "recitems?idx=7"))
        mSchemeTestList.add(getSchemeData("큐레이션", "$strPreFix" + "curation?idx=xxx"))
        mSchemeTestList.add(getSchemeData("선물하기", "$strPreFix" + "giftcard"))
        mSchemeTestList.add(getSchemeData("나의쿠폰", "$strPreFix" + "mycoupon"))
        mSchemeTestList.add(getSchemeData("쿠폰샵", "$strPreFix" + "couponShop"))
        mSchemeTestList.add(getSchemeData("취미로드상세", "$strPreFix" + "hobbyroaddetail?idx=xxx"))
        mSchemeTestList.add(getSchemeData("DIY키트", "$strPreFix" + "diykit"))
        mSchemeTestList.add(getSchemeData("스토어", "$strPreFix" + "store"))
        mSchemeTestList.add(getSchemeData("관심리스트", "$strPreFix" + "favoritelist"))
        mSchemeTestList.add(getSchemeData("MD_PICK", "$strPreFix" + "mdpicklist"))
        mSchemeTestList.add(getSchemeData("이달의작가", "$strPreFix" + "premiumauthor"))
        mSchemeTestList.add(getSchemeData("구매내역", "$strPreFix" + "orderlist?tabposition=xxx"))
        mSchemeTestList.add(getSchemeData("나의클래스", "$strPreFix" + "myclass?tabposition=xxx"))
        mSchemeTestList.add(getSchemeData("주문취소", "$strPreFix" + "canceldetail?id=xxx"))
        mSchemeTestList.add(getSchemeData("주문상세", "$strPreFix" + "orderdetail?id=xxx"))
        mSchemeTestList.add(getSchemeData("클래스검수", "$strPreFix" + "classinspectlist"))
        mSchemeTestList.add(getSchemeData("클래스관리", "$strPreFix" + "classmanagement"))
        mSchemeTestList.add(getSchemeData("앱 내 웹 URL", "$strPreFix" + "event?url   =xxx"))
        mSchemeTestList.add(getSchemeData("채팅 상세", "$strPreFix" + "chatdetail?id=xxx"))
        mSchemeTestList.add(getSchemeData("메인 하단 탭", "$strPreFix" + "main?tabposition=x"))
        mSchemeTestList.add(getSchemeData("추천 클래스", "$strPreFix" + "recclass?id=xxx"))
        mSchemeTestList.add(getSchemeData("작가 홈", "$strPreFix" + "authorhome?id=xxx"))
        mSchemeTestList.add(getSchemeData("친구 추천", "$strPreFix" + "invite"))
        mSchemeTestList.add(getSchemeData("작품 큐레이션", "$strPreFix" + "recstoreitem?id=xxx"))
        mSchemeTestList.add(getSchemeData("선물 리스트", "$strPreFix" + "mygiftcardlist"))
        mSchemeTestList.add(getSchemeData("받은 선물 상세", "$strPreFix" + "mygiftcard?idx=xxx"))
        mSchemeTestList.add(getSchemeData("취미 명당", "$strPreFix" + "hobbyplace?id=xx&sigcode=xxx&ctprvncode=xxx"))
        mSchemeTestList.add(getSchemeData("키워드 검색", "$strPreFix" + "search?keyword=키워드&tabposition=0~3"))
        mSchemeTestList.add(getSchemeData("다들 어떤 취미에 관심", "$strPreFix" + "recclass?id=-6"))
        mSchemeTestList.add(getSchemeData("오늘 수업 있어요", "$strPreFix" + "recclass?id=-5"))


        // Set only after every sample is added; rows added later would not appear without a notify
        // call on the adapter.
        recyclerViewSchemeTest.adapter = SchemeAdapter(applicationContext, mSchemeTestList)


        // Move button: takes the field text as typed and runs it through getCheckSchemeParser.
        findViewById<View>(R.id.textViewMove).setOnClickListener {
            val schemeUrl = editTextScheme.text.toString()
            // An empty field does nothing and shows no toast.
            if(schemeUrl.isNotEmpty()) {
                try{
                    // The two toasts differ so the user can tell the cases apart: "스키마 오류 111"
                    // means the parser returned false, and the plain message means an exception
                    // was thrown and logged.
                    val parseCheck: Boolean = getCheckSchemeParser(schemeUrl)
                    if (parseCheck == false) { // 스키마 오류인 경우
                        Toast.makeText(applicationContext, "스키마 오류 111", Toast.LENGTH_SHORT).show()
                    }
                }catch (e : Exception){
                    Toast.makeText(applicationContext, "스키마 오류", Toast.LENGTH_SHORT).show()
                    LogUtil.LogD("erorr : " + e)
                }
            }
        }

    }


    /**
     * Only the Uri building is done here; whether the scheme is accepted, and what runs, is
     * decided by SchemeParser.parseAndRun, whose Boolean is passed straight back.
     */
    private fun getCheckSchemeParser(url: String): Boolean {
        val uri = Uri.parse(url)
        return SchemeParser.parseAndRun(this@SchemeTestActivity, uri)
    }

    /**
     * Inner class, so its view holders can write to the activity's editTextScheme.
     */
    private inner class SchemeAdapter(
        context: Context,
        private val mSchmeList: ArrayList<SchemeData>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Built from the context handed in, which onCreate passes as the application context.
         */
        private val mInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            val itemView = mInflater.inflate(R.layout.adapter_scheme_test, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * The cast holds because onCreateViewHolder returns only this ViewHolder type. The title
         * is shown in brackets, e.g. "[MD_PICK]".
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = mSchmeList[position]
            (holder as ViewHolder).textViewTitle.text = "[${item.title}]"
            holder.textViewUrl.text = item.url

            // Runs on every bind, so a recycled holder replaces its old click listener.
            holder.binding()
        }

        override fun getItemCount(): Int {
            return mSchmeList.size
        }

        /**
         * Inner class of the adapter, so it can read mSchmeList and, through the activity,
         * editTextScheme.
         */
        private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var textViewTitle: TextView = itemView.findViewById<TextView>(R.id.textViewTitle)!!
            var textViewUrl: TextView = itemView.findViewById<TextView>(R.id.textViewUrl)!!

            fun binding(){
                itemView.setOnClickListener {
                    // The row index is read when the click happens, not when the row is bound, so
                    // it matches the row the holder shows at that moment.
                    val copyUrl = mSchmeList[adapterPosition].url
                    val isCopyToClip = ClipboardUtils.copyToClipBoard(copyUrl)
                    if(isCopyToClip == true){
                        editTextScheme.setText(copyUrl)
                        editTextScheme.setSelection(copyUrl!!.length)
                    }
                }
            }
        }

    }

}
